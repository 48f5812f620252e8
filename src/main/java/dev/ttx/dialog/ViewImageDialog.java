/*
 * Builds a modal dialog that shows one image loaded with Glide from a path or URL, with an
 * optional caption and a close button. The constructor inflates the layout, wires the close button
 * and creates the AlertDialog straight away. The image is fetched only when show() is called, so
 * creating the dialog loads nothing. setImageHeight can be called between construction and show to
 * fix the image area's height, and dismiss and cancel check that the dialog exists first.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import dev.ttx.R;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;

public class ViewImageDialog  {
    private Activity activity;
    private AlertDialog alertDialog;

    private LinearLayout imageContainer;
    private ImageView imageView;
    private TextView imageName;
    private Button btnClose;

    private String imageNameText;
    private String imageSrcPath;
    private RequestOptions glideRequestOptions;

    public ViewImageDialog(Activity activity, String imageSrcPath) {
        this(activity, imageSrcPath, null);
    }

    public ViewImageDialog(Activity activity, String imageSrcPath, String imageName) {
        this.activity = activity;
        this.imageSrcPath = imageSrcPath;
        this.imageNameText = imageName;

        // Applied to every load: the image is scaled to fit inside the view without cropping, a
        // gray drawable is shown while loading, and a red drawable is shown if the load fails.
        glideRequestOptions = new RequestOptions()
                .centerInside()
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .error(R.drawable.ic_action_explanation_red);

        // Runs in the constructor so that the views exist before setImageHeight or show touch
        // them.
        initialDialog();
    }

    private void initialDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_view_image, null);

        imageContainer = (LinearLayout) view.findViewById(R.id.imageContainer);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        imageName = (TextView) view.findViewById(R.id.imageName);
        btnClose = (Button) view.findViewById(R.id.btnClose);

        // With the two-argument constructor the name is null, so the caption is set to GONE and
        // takes no space.
        if(!TextUtils.isEmpty(this.imageNameText)) {
            imageName.setVisibility(View.VISIBLE);
            imageName.setText(this.imageNameText);
        }
        else {
            imageName.setVisibility(View.GONE);
        }

        btnClose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });

        alertDialogBuilder.setView(view);

        alertDialog = alertDialogBuilder.create();
        // Only outside touches are blocked; the dialog stays cancelable, so the back key can still
        // close it.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void loadImage() {
        // For a null or empty path Glide is never called, so not even the placeholder appears.
        if (!TextUtils.isEmpty(imageSrcPath)) {
            Glide.with(activity).load(imageSrcPath).apply(glideRequestOptions).into(imageView);
        }
    }

    public void setImageHeight(int size) {
        if(imageContainer != null && activity != null) {
            // The height goes through AppUtils.convertSizeToDP and the width always fills the
            // parent. New params replace the ones from the layout file, so any margins set there
            // are lost.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.convertSizeToDP(activity, size));
            imageContainer.setLayoutParams(params);
        }
    }

    public void show() {
        // The image is requested again on each call, so showing the same dialog twice loads it
        // twice.
        loadImage();
        alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }
}
