/*
 * Shows a one-off dialog with a picture, a title and a text, built from a layout that is found by
 * name at run time rather than through R. The constructor only stores the values to show and
 * resolves each resource name against the running app's package. show() inflates that layout into
 * a new title-less Dialog, fills in the three views, gives the OK button its drawable and makes
 * the button dismiss that dialog. Each call to show() builds and shows a separate dialog, and the
 * instance keeps no reference to it.
 */
package in.calredex.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Dialog built from the "vutil_info_popup" layout: a picture, a title and a text. OK only closes.
 */
public class InfoPopup 
{
	// ID of this popup
	private int id;
	// The apps context
	private Context context;
	// Whether back or a touch outside closes it too
	private boolean cancelable;
	// Some info to display	
	private String title;
	private String text;
	private int graphicsId;
	// Layout IDS
	private int rLayoutID;
	private int rButtonOk;
	private int rImage;
	private int rTitle;
	private int rDesc;
	private int rMetroButtonDrawable;

	public InfoPopup(int id, Context context, boolean cancelable, int graphicId, String title, String text)
	{
		this.context = context;
		this.id = id;
		this.cancelable = cancelable;
		this.title = title;
		this.text = text;
		this.graphicsId = graphicId;

		String packageName = context.getPackageName();
		Resources r = context.getResources();
		// Names are resolved once, when the popup is built; getIdentifier returns 0 for a name the
		// package lacks.
		rLayoutID = r.getIdentifier("vutil_info_popup", "layout", packageName);
		rButtonOk = r.getIdentifier("ok_button", "id", packageName);
		rImage = r.getIdentifier("header", "id", packageName);
		rTitle = r.getIdentifier("title", "id", packageName);
		rDesc = r.getIdentifier("text", "id", packageName);
		rMetroButtonDrawable = r.getIdentifier("metro_button", "drawable", packageName);
	}

	public void show()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);         
		View layout = inflater.inflate( rLayoutID, null );
		// A new Dialog is made on every call; it is final so that the click listener below can
		// dismiss this exact instance.
		final Dialog dialog = new Dialog(context);
		// Window features must be requested before content is set, so this call has to come before
		// setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		dialog.show();

		// The views are looked up in the inflated layout, not in the dialog, and are filled after
		// show(); they still appear because that layout is the dialog's content.
		final Button buttonOk = (Button) layout.findViewById( rButtonOk );
		buttonOk.setBackgroundResource(rMetroButtonDrawable);
		((ImageView) layout.findViewById( rImage )).setImageResource(graphicsId);
		((TextView) layout.findViewById( rTitle )).setText(this.title);
		((TextView) layout.findViewById( rDesc )).setText(this.text);

		buttonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
	}
}
