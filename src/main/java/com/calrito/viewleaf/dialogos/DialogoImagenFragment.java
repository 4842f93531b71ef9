/*
 * Shows one Bitmap in a title-less dialog with a back button that closes it. The caller passes the
 * image in the arguments Bundle under "PROFILE_PICTURE". onCreate reads it, and onCreateView
 * places it in the ImageView. onCreateDialog supplies a plain Dialog built with the fragment's
 * theme.
 */
package com.calrito.viewleaf.dialogos;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.calrito.viewleaf.R;

public class DialogoImagenFragment extends AppCompatDialogFragment {

    public Bitmap PICTURE_SELECTED;
    View view;
    ImageButton btnIconAtras;

    public static DialogoImagenFragment newInstance(Bundle arguments) {
        DialogoImagenFragment dialogFragment = new DialogoImagenFragment();
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTheme in onCreateDialog returns the theme set here, so this must run in onCreate,
        // before the dialog is built.
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar);
        // Arguments must be present, so create the fragment through newInstance with a Bundle. If
        // the key is absent the field stays null and the ImageView keeps its layout content.
        PICTURE_SELECTED = getArguments().getParcelable("PROFILE_PICTURE");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_dialogo_imagen, container, false);
        ImageView imagePicture = view.findViewById(R.id.ivImage);
        // Guards the case where no picture was supplied.
        if (PICTURE_SELECTED != null) {
            imagePicture.setImageBitmap(PICTURE_SELECTED);
        }

        btnIconAtras = view.findViewById(R.id.btnIconAtras);
        btnIconAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), getTheme()){
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
        // Requests no title before the dialog's content is set, which is when window features must
        // be requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
