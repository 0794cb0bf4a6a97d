/*
 * Shows a two-button confirmation dialog from a layout resource and runs a caller-supplied
 * Runnable when the user agrees. The constructor stores the texts, the optional image and the
 * Runnable, and resolves the layout, view and drawable IDs by name. Each call to show inflates a
 * fresh layout and dialog. Names are looked up in the app's own package, so the layout must define
 * views named yes_button, no_button, header, title and text.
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

public class YesNoPopup 
{
	// ID of this popup
	private int id;
	// The apps context
	private Context context;
	// Some info to display	
	private String title;
	private String text;
	private Integer graphicsId;
	// Layout IDS
	private int rLayoutID;
	private int rButtonYes;
	private int rButtonNo;
	private int rImage;
	private int rTitle;
	private int rDesc;
	private int rMetroButtonDrawable;
	// Runnable to execute after pressing yes
	private Runnable executor;

	public YesNoPopup(int id, Context context, Integer graphicId, String title, String text, Runnable executor)
	{
		initialize(id, context, executor, graphicId, title, text);
	}

	private void initialize(int id, Context context, Runnable executor, Integer graphicId, String title, String text)
	{
		this.context = context;
		this.id = id;
		this.title = title;
		this.text = text;
		this.graphicsId = graphicId;
		this.executor = executor;

		String packageName = context.getPackageName();
		Resources r = context.getResources();
		// Resolved once per instance. getIdentifier yields 0 for any name the package does not
		// define.
		rLayoutID = r.getIdentifier("vutil_yes_no_popup", "layout", packageName);
		rButtonYes = r.getIdentifier("yes_button", "id", packageName);
		rButtonNo = r.getIdentifier("no_button", "id", packageName);
		rImage = r.getIdentifier("header", "id", packageName);
		rTitle = r.getIdentifier("title", "id", packageName);
		rDesc = r.getIdentifier("text", "id", packageName);
		rMetroButtonDrawable = r.getIdentifier("metro_button", "drawable", packageName);
	}

	public void show()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);         
		// Inflated without a parent, since the dialog becomes its container through
		// setContentView.
		View layout = inflater.inflate( rLayoutID, null );
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// The dialog is shown before its views are filled. The views belong to the
		// already-inflated layout, so the text and listeners set below still take effect.
		dialog.show();

		final Button buttonYes = (Button) layout.findViewById( rButtonYes );
		buttonYes.setBackgroundResource(rMetroButtonDrawable);
		final Button buttonNo = (Button) layout.findViewById( rButtonNo );
		buttonNo.setBackgroundResource(rMetroButtonDrawable);
		final ImageView image = (ImageView) layout.findViewById( rImage );
		final TextView title = (TextView) layout.findViewById( rTitle );
		final TextView description = (TextView) layout.findViewById( rDesc );
		
		title.setText(this.title);
		description.setText(this.text);
		// A null graphicId leaves whatever image the layout itself defines.
		if (graphicsId != null) image.setImageResource(graphicsId);
		
		buttonYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Runnable runs before the dialog closes, and only on the yes button. The no
				// button just dismisses.
				executor.run();
				dialog.dismiss();
			}

		});		

		buttonNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});				
	}
}
