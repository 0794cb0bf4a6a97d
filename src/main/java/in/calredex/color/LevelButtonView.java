/*
 * Shows one level's tile: it inflates the level_button_view layout into itself, reads level,
 * unlocked, medal and ribbon from XML attributes, caches the child views, then fills them in. The
 * setters only store values, so updateView must be called afterwards for a change to appear, and
 * findElements must have run before that because updateView works only on the cached children.
 * When the level is locked, updateView changes nothing and the tile keeps the layout's own look.
 */
package in.calredex.color;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LevelButtonView extends RelativeLayout {

  private int level = 0;
  private boolean unlocked = false;
  private boolean medal = false;
  private int ribbon = 0;
  /**
   * Not read from the XML attributes, so it stays 0 until setPictureResource is called.
   */
  private int pictureResourceID = 0;

  View picture = null;
  TextView levelText = null;
  ImageView medalImage = null;
  ImageView ribbonImage = null;
  ImageView keychainImage = null;

  public boolean isUnlocked() {
    return unlocked;
  }

  public void setUnlocked(boolean unlocked) {
    this.unlocked = unlocked;
  }

  public boolean isMedal() {
    return medal;
  }

  public void setMedal(boolean medal) {
    this.medal = medal;
  }

  public int getRibbon() {
    return ribbon;
  }

  public void setRibbon(int ribbon) {
    this.ribbon = ribbon;
  }

  public int getPictureResource() {
    return pictureResourceID;
  }

  public void setPictureResource(int pictureResourceID) {
    this.pictureResourceID = pictureResourceID;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public int getLevel() {
    return level;
  }

  public LevelButtonView(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater inflater = (LayoutInflater)context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with this view as the root has to happen before findElements, because the ids it
    // looks up exist only in the inflated layout.
    inflater.inflate(R.layout.level_button_view, this);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.in_calredex_color_LevelButtonView, 0, 0);

    level = a.getInt(R.styleable.in_calredex_color_LevelButtonView_level, 0);
    unlocked = a.getBoolean(R.styleable.in_calredex_color_LevelButtonView_unlocked, false);
    medal = a.getBoolean(R.styleable.in_calredex_color_LevelButtonView_medal, false);
    ribbon = a.getInt(R.styleable.in_calredex_color_LevelButtonView_ribbon, 0);

    // The TypedArray is handed back once the four values are read and must not be used after this.
    a.recycle();
    findElements();
    updateView(context);
  }

  /**
   * Call again if the children are replaced; updateView uses these cached references and does not
   * look the views up itself.
   */
  public void findElements() {
    picture = findViewById(R.id.picture);
    levelText = (TextView) findViewById(R.id.level);
    medalImage = (ImageView) findViewById(R.id.medal);
    ribbonImage = (ImageView) findViewById(R.id.ribbon);
    keychainImage = (ImageView) findViewById(R.id.keychain);
  }

  public void updateView(Context ctx) {
    if (unlocked) {
      // Hiding the keychain is what marks the tile as playable.
      keychainImage.setVisibility(INVISIBLE);
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Decodes at one quarter of the width and height, which is one sixteenth of the pixels,
      // enough for a small preview.
      options.inSampleSize = 4;
      Bitmap preview_bitmap = BitmapFactory.decodeResource(getResources(),
              pictureResourceID, options);
      picture.setBackgroundDrawable(new BitmapDrawable(preview_bitmap));
      levelText.setText(Integer.toString(level));

      // A medal without a ribbon is shown in the ribbon slot.
      if (medal && ribbon == 0) {
        ribbonImage.setVisibility(VISIBLE);
        ribbonImage.setImageResource(R.drawable.medal_small);
        medalImage.setVisibility(INVISIBLE);
      } else {

        // Here the medal keeps its own slot. For example, medal with ribbon 2 shows both the medal
        // and the red ribbon, and ribbon 0 without a medal hides both slots.
        medalImage.setVisibility(medal ? VISIBLE : INVISIBLE);
        ribbonImage.setVisibility(ribbon > 0 ? VISIBLE : INVISIBLE);
        if (ribbon == 1) ribbonImage.setImageResource(R.drawable.blue_ribbon_small);
        if (ribbon == 2) ribbonImage.setImageResource(R.drawable.red_ribbon_small);
      }

    }
  }

}
