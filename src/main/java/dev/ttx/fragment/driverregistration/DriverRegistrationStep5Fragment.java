/*
 * Drives the bank-details step of a multi-step driver registration form: the user picks a bank
 * from a list fetched from the server, types an account number and supplies a bank book photo from
 * the camera or the gallery. The host sets a shared registration model and listeners; when the
 * page becomes visible the model's values fill the views, and when it is hidden or passes
 * verification the view values are copied back into that same model. The bank list is fetched once
 * and turned into spinner labels plus a label-to-entry map, which selection, verification and
 * saving all rely on. The photo flow remembers which image view was tapped, starts the camera or
 * gallery with its own request code, saves the result to a temp file and loads it with Glide, then
 * rewires the view so a tap shows the photo and a long press offers view or change.
 */
package dev.ttx.fragment.driverregistration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.crashlytics.android.Crashlytics;
import com.frosquivel.magicalcamera.MagicalCamera;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import dev.ttx.DriverRegistrationActivity;
import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.PacJobDriverRegistration;
import dev.ttx.api.model.PacJobParameter;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.dialog.PhotoChoiceDialog;
import dev.ttx.fragment.PhotoViewDialogFragment;
import dev.ttx.listeners.DriverRegistrationStepListener;
import dev.ttx.manager.CameraManager;
import dev.ttx.plugin.glide.GlideRotateTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverRegistrationStep5Fragment extends Fragment implements Step {
    /**
     * Told of the updated model after each successful verification; may be null, in which case
     * verification still passes but nobody is notified.
     */
    private DriverRegistrationStepListener driverRegistrationStepListener;
    private Spinner spnRegBank;
    private ArrayAdapter<String> spnRegBankSelectAdapter;
    /**
     * Raw server list; stays empty until a fetch succeeds while the fragment is attached, which is
     * what lets loadBankList retry.
     */
    private List<PacJobParameter> bankList = new ArrayList<>();
    /**
     * Maps each spinner label to its bank entry; the "please select" label maps to null, so
     * looking up the placeholder yields no bank and verification fails with REQUIRED_BANK.
     */
    private Map<String, PacJobParameter> bankMapper = new HashMap<>();
    private TextView edtRegBankAccountNumber;
    private ImageView imvRegBookBankPhoto;
    /**
     * Path of the saved bank book photo, filled from the model or from a new capture; an empty
     * value fails verification.
     */
    private String photoBookBank;
    private PhotoChoiceDialog photoChoiceDialog;
    /**
     * Written by GlideRequestListener when a load fails, keyed by the listener's id.
     */
    private Map<Integer, Boolean> photoErrorId = new HashMap<>();

    private CameraManager cameraManager;
    /**
     * The image view a photo result should go to; set when the photo choice dialog opens and
     * cleared after each result is handled, so a result with no pending selection does nothing.
     */
    private ImageView currentSelectedImageView;
    /**
     * Shared with the other steps through the setters; reads and writes in this step go straight
     * into that object.
     */
    private PacJobDriverRegistration pacJobDriverRegistration;
    private DriverRegistrationActivity.StepListener stepListener;
    /**
     * Whether this page was last reported visible; setUserVisibleHint uses it to save only on a
     * visible-to-hidden change, and onResume uses it to decide whether to show a progress dialog.
     */
    private boolean isVisible = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_driver_registration_step5, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInstance(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here instead of in onViewCreated because it needs the activity.
        cameraManager = new CameraManager(getActivity(), 60);
        photoChoiceDialog = new PhotoChoiceDialog(getActivity(), photoChoiceListener);
    }

    /**
     * Checks bank, then account number, then photo, stopping at the first gap; the returned
     * error's message is the key onError switches on. Only on success are the inputs saved to the
     * model and the step listener told.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {
        if(spnRegBank != null) {
            int selectedItemPos = spnRegBank.getSelectedItemPosition();
            PacJobParameter bankSelected = null;
            // Guards against an unset selection or an adapter that no longer holds that position
            // before turning the label back into a bank entry.
            if(selectedItemPos >= 0 && selectedItemPos < spnRegBankSelectAdapter.getCount()) {
                String bankName = spnRegBankSelectAdapter.getItem(selectedItemPos);
                bankSelected = bankMapper.get(bankName);
            }
            if(bankSelected == null) {
                return new VerificationError("REQUIRED_BANK");
            }
        }
        // The account number error is shown inline here, which is why onError has no case for
        // REQUIRED_FIELD.
        if(TextUtils.isEmpty(edtRegBankAccountNumber.getText().toString())) {
            edtRegBankAccountNumber.setError(getString(R.string.title_please_input_field));
            edtRegBankAccountNumber.requestFocus();
            return new VerificationError("REQUIRED_FIELD");
        }else if(TextUtils.isEmpty(photoBookBank)) {
            return new VerificationError("REQUIRED_PHOTO_BOOK_BANK");
        }
        saveInputToData();
        if(driverRegistrationStepListener != null) {
            driverRegistrationStepListener.onStepChanged(pacJobDriverRegistration);
        }
        return null;
    }

    @Override
    public void onSelected() {
    }

    /**
     * Turns the error keys made in verifyStep into alert dialogs and moves focus to the field at
     * fault; unknown keys do nothing.
     */
    @Override
    public void onError(@NonNull VerificationError error) {
        if(error != null) {
            switch (error.getErrorMessage()) {
                case "REQUIRED_BANK":
                    DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.title_please_select) + getString(R.string.title_bank));
                    spnRegBank.requestFocus();
                    break;
                case "REQUIRED_PHOTO_BOOK_BANK":
                    DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_input_photo_book_bank));
                    imvRegBookBankPhoto.requestFocus();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the bank list if it is not held yet, with a progress dialog only while the page is
        // visible.
        loadBankList(isVisible);
    }

    /**
     * Paging hosts call this as the user swipes between steps: becoming visible fills the views
     * from the model, and leaving after being visible writes the views back so other steps see the
     * edits.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            displayData(isVisibleToUser);
        } else if(isVisible) {
            saveInputToData();
        }
        isVisible = isVisibleToUser;
    }

    /**
     * Request code 91 comes from the gallery pick and 99 from the camera, both started by
     * photoChoiceListener; cancelled or failed results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 91:
                    // Gallery results carry the chosen image's URI in the intent data; without it
                    // there is nothing to load.
                    if(data != null && data.getData() != null && (data.getData() instanceof Uri))
                        displayPhotoFromPicked((Uri) data.getData());
                    break;
                case 99:
                    // The camera manager must process the result first so that
                    // displayPhotoFromTaken can save the captured photo.
                    cameraManager.resultTakePhoto(requestCode, resultCode, data);
                    displayPhotoFromTaken();
                    break;
                default: break;
            }
        }
    }

    /**
     * Looks up the three input views and makes the photo view open the camera-or-gallery choice.
     */
    private void initInstance(View rootView) {
        spnRegBank = (Spinner) rootView.findViewById(R.id.spnRegBank);
        edtRegBankAccountNumber = (EditText) rootView.findViewById(R.id.edtRegBankAccountNumber);
        imvRegBookBankPhoto = (ImageView) rootView.findViewById(R.id.imvRegBookBankPhoto);
        imvRegBookBankPhoto.setOnClickListener(onClickPhotoBookBank);
    }

    /**
     * Fetches the bank list only while both the list and the label map are empty, so after one
     * successful fill later calls do nothing. On success it builds labels with a "please select"
     * entry first, fills bankMapper and selects the bank whose name matches the model; on error it
     * can offer a retry that calls this again.
     */
    private void loadBankList(final boolean showProgress) {
        if(bankList.size() == 0 && bankMapper.isEmpty()) {
            if(showProgress && isAdded()) {
                DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.loading), false);
            }
            ApiRequester.RequestList(ApiRequester.getService().getBankList(),
                    PacJobParameter.class,
                    new ResponseAsyncListener<List<PacJobParameter>>() {
                        @Override
                        public void OnSuccess(List<PacJobParameter> data) {
                            DialogUtils.dismissProgressDialog();
                            // If the fragment has been detached, nothing is stored, so the list
                            // stays empty and the next call fetches again.
                            if(data != null && isAdded()) {
                                bankList = data;
                                List<String> spnBankSelectStrings = new ArrayList<>();
                                spnBankSelectStrings.add(getString(R.string.title_please_select));
                                bankMapper.put(getString(R.string.title_please_select), null);
                                int selectedId = 0;
                                int totalBank = data.size();
                                for (int i = 0; i < totalBank; i++) {
                                    PacJobParameter rowData = data.get(i);
                                    // Entries with no display value are skipped, so spinner
                                    // positions count only named banks after the placeholder.
                                    if(rowData != null && !TextUtils.isEmpty(rowData.getValue())) {
                                        spnBankSelectStrings.add(rowData.getValue());
                                        bankMapper.put(rowData.getValue(), rowData);
                                        if(pacJobDriverRegistration != null) {
                                            // Matching is by bank name, ignoring case; with banks
                                            // A, B, C and a saved name "b", B is added as the
                                            // third label, so selectedId becomes 2. If several
                                            // names match, the last one wins.
                                            if(rowData.getValue().equalsIgnoreCase(pacJobDriverRegistration.getBankName())) {
                                                // position in the spinner, after the "please select" entry
                                                selectedId = spnBankSelectStrings.size() - 1;
                                            }
                                        }
                                    }
                                }
                                if(spnBankSelectStrings.size() > 0) {
                                    // Falls back to looking the spinner up in the activity if this
                                    // fragment's view has not been bound yet.
                                    if(spnRegBank == null)
                                        spnRegBank = (Spinner) getActivity().findViewById(R.id.spnRegBank);
                                    if(spnRegBank != null) {
                                        spnRegBankSelectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spnBankSelectStrings);
                                        spnRegBankSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spnRegBank.setAdapter(spnRegBankSelectAdapter);
                                        // Passing false sets the selection without animation.
                                        spnRegBank.setSelection(selectedId, false);
                                    }
                                }
                            }
                        }
                        // Errors are only surfaced when a progress dialog was requested; a silent
                        // background load just leaves the list empty for the next try.
                        @Override
                        public void OnError(String message) {
                            if(showProgress && isAdded()) {
                                showError(message);
                            }
                        }
                        @Override
                        public void OnFailure(String message, Throwable t) {
                            if(showProgress && isAdded()) {
                                showError(message);
                            }
                        }
                        // Offers Try again, which reruns the fetch with the same progress setting,
                        // or Cancel, which sends the wizard back to step 0 or, with no step
                        // listener, closes the activity. Any exception while building the dialog
                        // is logged to Crashlytics instead of crashing.
                        private void showError(String message) {
                            try {
                                DialogUtils.dismissProgressDialog();
                                DialogUtils.showConfirmDialog(getActivity(), message,
                                        new DialogUtils.OnOneClickListener() {
                                            @Override
                                            public void onOneClick(DialogInterface dialog, int which) {
                                                loadBankList(showProgress);
                                            }
                                        },
                                        new DialogUtils.OnOneClickListener() {
                                            @Override
                                            public void onOneClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if (stepListener != null) {
                                                    stepListener.changeStep(0);
                                                } else if(isAdded() && getActivity() != null) {
                                                    getActivity().finish();
                                                }
                                            }
                                        },
                                        getString(R.string.title_try_again),
                                        getString(R.string.cancel)
                                );
                            } catch(Exception e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
    /**
     * Starts the bank fetch if needed, then copies the model into the views. The fetch is
     * asynchronous, so the bank-code loop below only runs when the list was already loaded; on a
     * first load the name match in loadBankList does the selecting instead.
     */
    private void displayData(boolean showProgress) {
        loadBankList(showProgress);
        if(pacJobDriverRegistration != null) {
            if(spnRegBank != null && !TextUtils.isEmpty(pacJobDriverRegistration.getBankCode()) && spnRegBankSelectAdapter != null && spnRegBankSelectAdapter.getCount() > 0) {
                // Sets the adapter again so the spinner is reattached to the existing labels
                // before reselecting.
                spnRegBank.setAdapter(spnRegBankSelectAdapter);
                int total = spnRegBankSelectAdapter.getCount();
                for(int i = 0; i < total; i++) {
                    String bankName = spnRegBankSelectAdapter.getItem(i);
                    PacJobParameter bankSelected = bankMapper.get(bankName);
                    // Here the bank is found by its code (key), unlike the name match made after a
                    // fresh fetch; the placeholder maps to null and is skipped.
                    if(bankSelected != null && !TextUtils.isEmpty(bankSelected.getKey())
                            && bankSelected.getKey().equalsIgnoreCase(pacJobDriverRegistration.getBankCode())) {
                        spnRegBank.setSelection(i, false);
                        break;
                    }
                }
            }
            if(edtRegBankAccountNumber != null)
                edtRegBankAccountNumber.setText(pacJobDriverRegistration.getBankAccountNumber());
            // The photo is restored only when the model already has one, so a fresh registration
            // keeps the placeholder image and an empty photoBookBank.
            if(!TextUtils.isEmpty(pacJobDriverRegistration.getPhotoBookBank()) && imvRegBookBankPhoto != null) {
                photoBookBank = pacJobDriverRegistration.getPhotoBookBank();
                displayPhoto(imvRegBookBankPhoto, pacJobDriverRegistration.getPhotoBookBank());
            }
        }
    }
    /**
     * Both choices start an activity from the fragment so the result comes back to this fragment's
     * onActivityResult with the matching request code.
     */
    private PhotoChoiceDialog.Listeners photoChoiceListener = new PhotoChoiceDialog.Listeners() {
        @Override
        public void onSelectTakePhoto() {
            cameraManager.takePhotoInFragment(DriverRegistrationStep5Fragment.this, 99);
        }

        @Override
        public void onSelectPickGallery() {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickPhoto.setType("image/*");
            pickPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(pickPhoto, 91);
        }
    };
    /**
     * Shows the choice dialog and records the target view; once a photo exists this listener is
     * replaced by OnClickViewPhoto.
     */
    private OnOneClickListener onClickPhotoBookBank = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            photoChoiceDialog.show();
            currentSelectedImageView = imvRegBookBankPhoto;
        }
    };

    /**
     * Saves the captured photo under the fixed temp name for the target view, shows it and updates
     * photoBookBank when the target is the bank book view. After that, a tap views the photo and a
     * long press opens the view-or-change menu. Any failure is shown as a toast, and the target is
     * cleared in every case.
     */
    private void displayPhotoFromTaken() {
        if(currentSelectedImageView != null) {
            try {
                String filePhotoName = getPhotoTmpNameFromImageViewId(currentSelectedImageView.getId());
                if(!TextUtils.isEmpty(filePhotoName)) {
                    // Uses the same format and numeric settings as the gallery path, so both
                    // sources give files of the same form in the app temp folder.
                    String resultPhotoName = cameraManager.savePhotoWithCompress(filePhotoName, AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720, 480);
                    if(!TextUtils.isEmpty(resultPhotoName)) {
                        displayPhoto(currentSelectedImageView, resultPhotoName);
                        if(currentSelectedImageView.getId() == R.id.imvRegBookBankPhoto) {
                            photoBookBank = resultPhotoName;
                        }
                        currentSelectedImageView.setOnClickListener(new OnClickViewPhoto());
                        currentSelectedImageView.setOnLongClickListener(new OnLongClickExistsPhoto());
                    } else {
                        DialogUtils.dismissProgressDialog();
                        AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_photo));
                    }
                }
            } catch (Exception e) {
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                AppUtils.showToast(getActivity(), e.getMessage());
            } finally {
                currentSelectedImageView = null;
            }
        }
    }
    /**
     * Gallery counterpart of displayPhotoFromTaken: reads the picked image into a bitmap, saves it
     * with the same settings under the view's temp name and wires the same listeners. A null
     * bitmap changes nothing but still clears the target.
     */
    private void displayPhotoFromPicked(Uri uri) {
        if(currentSelectedImageView != null && uri != null) {
            try {
                String filePhotoName = getPhotoTmpNameFromImageViewId(currentSelectedImageView.getId());
                if(!TextUtils.isEmpty(filePhotoName)) {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                            getActivity().getContentResolver(),
                            uri
                    );
                    if(bitmap != null) {
                        String resultPhotoName = cameraManager.savePhotoFromBitmapWithCompress(
                                bitmap,
                                filePhotoName,
                                AppConstant.DIR_APP_TMP,
                                MagicalCamera.JPEG,
                                50,
                                720,
                                480
                        );
                        if(TextUtils.isEmpty(resultPhotoName)) {
                            DialogUtils.dismissProgressDialog();
                            AppUtils.showToast(getActivity(), getString(R.string.error_cannot_save_photo));
                            return;
                        }
                        displayPhoto(currentSelectedImageView, resultPhotoName);
                        if(currentSelectedImageView.getId() == R.id.imvRegBookBankPhoto) {
                            photoBookBank = resultPhotoName;
                        }
                        currentSelectedImageView.setOnClickListener(new OnClickViewPhoto());
                        currentSelectedImageView.setOnLongClickListener(new OnLongClickExistsPhoto());
                    }
                }
            } catch (Exception e) {
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                AppUtils.showToast(getActivity(), e.getMessage());
            } finally {
                currentSelectedImageView = null;
            }
        }
    }
    /**
     * Loads a file path into the view with Glide, turned by the custom rotate transformation built
     * from that same path. Both caches are skipped and the signature is the current time, so a
     * reused temp file name is read again from disk instead of showing an earlier image.
     */
    private void displayPhoto(ImageView imageView, String photoName) {
        RequestOptions requestOptions = new RequestOptions()
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .transform(new GlideRotateTransformation(photoName))
                .error(R.drawable.ic_action_explanation_red);

        Glide.with(this)
                .setDefaultRequestOptions(requestOptions)
                .load(photoName)
                .apply(requestOptions.signature(new ObjectKey(System.currentTimeMillis())))
                .listener(new GlideRequestListener(0))
                .into(imageView);
    }
    /**
     * Records load failures in photoErrorId under attachId, which is 0 for every load made here.
     * Both callbacks return false so Glide still applies the error drawable or the loaded image to
     * the view.
     */
    class GlideRequestListener implements RequestListener<Drawable> {
        private int attachId;
        public GlideRequestListener(int attachId) {
            this.attachId = attachId;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            photoErrorId.put(attachId, true);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    }
    /**
     * Used once a photo is set, so a normal tap opens the full-size view instead of asking for a
     * new photo.
     */
    private class OnClickViewPhoto extends OnOneClickListener {
        @Override
        public void onOneClick(View v) {
            if(v instanceof ImageView) {
                viewPhoto((ImageView) v);
            }
        }
    }
    /**
     * Long-press menu for a view that already holds a photo. The dialog is built once in the
     * constructor and reused; each list position maps to an action key, so position 0 views the
     * photo and position 1 changes it.
     */
    private class OnLongClickExistsPhoto implements View.OnLongClickListener, DialogInterface.OnClickListener {
        private View view;
        private List<String> choiceList = new ArrayList<>();
        private Map<Integer, String> choiceMapping = new HashMap<>();
        private AlertDialog choiceDialog;
        public OnLongClickExistsPhoto() {
            choiceList.add(getString(R.string.title_view_photo));
            choiceMapping.put(choiceList.size() - 1, "PHOTO_VIEW");

            choiceList.add(getString(R.string.title_change_photo));
            choiceMapping.put(choiceList.size() - 1, "PHOTO_CHANGE");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialog);
            builder.setAdapter(
                    new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, choiceList),
                    this);
            choiceDialog = builder.create();
        }
        @Override
        public boolean onLongClick(View v) {
            // Kept so the dialog click handler knows which view was long-pressed.
            view = v;
            choiceDialog.show();
            return true;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            String button = choiceMapping.get(which);
            switch (button) {
                case "PHOTO_VIEW":
                    if(view instanceof ImageView)
                        viewPhoto((ImageView) view);
                    break;
                // Reuses the normal photo flow: the choice dialog opens and the pressed view
                // becomes the target for the next result.
                case "PHOTO_CHANGE":
                    if(view instanceof ImageView) {
                        photoChoiceDialog.show();
                        currentSelectedImageView = (ImageView) view;
                    }
                    break;
                default: break;
            }
        }
    }
    /**
     * Only the bank book view has a stored path; for any other view, or while no photo is set,
     * nothing opens. The dialog gets the path and a flag that turns off deletion.
     */
    private void viewPhoto(ImageView imageView) {
        if(imageView != null) {
            String path = null;
            switch (imageView.getId()) {
                case R.id.imvRegBookBankPhoto:
                    path = photoBookBank;
                    break;
                default: break;
            }
            if(!TextUtils.isEmpty(path)) {
                Bundle bundle = new Bundle();
                bundle.putString("PHOTO_PATH", path);
                bundle.putBoolean("CAN_DELETE", false);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                PhotoViewDialogFragment dialogFragment = PhotoViewDialogFragment.newInstance();
                dialogFragment.setArguments(bundle);
                dialogFragment.show(fragmentTransaction, "PHOTO_VIEW");
            }
        }
    }
    /**
     * Copies the account number, the chosen bank's name and code, and the photo path into the
     * shared model. If the selected label has no bank entry, only the label text is stored as the
     * name and the code is left as it was.
     */
    private void saveInputToData() {
        if(pacJobDriverRegistration != null) {
            if(edtRegBankAccountNumber != null) {
                pacJobDriverRegistration.setBankAccountNumber(edtRegBankAccountNumber.getText().toString());
            }
            if(spnRegBank != null) {
                int selectedItemPos = spnRegBank.getSelectedItemPosition();
                if(selectedItemPos >= 0 && selectedItemPos < spnRegBank.getCount()) {
                    String bankName = spnRegBankSelectAdapter.getItem(selectedItemPos);
                    PacJobParameter bank = bankMapper.get(bankName);
                    if(bank != null) {
                        pacJobDriverRegistration.setBankName(bank.getValue());
                        pacJobDriverRegistration.setBankCode(bank.getKey());
                    } else {
                        pacJobDriverRegistration.setBankName(bankName);
                    }
                }
            }
            // An empty path never overwrites a photo already held in the model.
            if(!TextUtils.isEmpty(photoBookBank))
                pacJobDriverRegistration.setPhotoBookBank(photoBookBank);
        }
    }

    public DriverRegistrationStepListener getDriverRegistrationStepListener() {
        return driverRegistrationStepListener;
    }

    public void setDriverRegistrationStepListener(DriverRegistrationStepListener driverRegistrationStepListener) {
        this.driverRegistrationStepListener = driverRegistrationStepListener;
    }

    public PacJobDriverRegistration getPacJobDriverRegistration() {
        return pacJobDriverRegistration;
    }

    /**
     * Must be set before the page is shown for saved values to prefill the views and for any input
     * to be saved.
     */
    public void setPacJobDriverRegistration(PacJobDriverRegistration pacJobDriverRegistration) {
        this.pacJobDriverRegistration = pacJobDriverRegistration;
    }

    public DriverRegistrationActivity.StepListener getStepListener() {
        return stepListener;
    }

    /**
     * Used by the bank-list error dialog's Cancel to jump back to the first step.
     */
    public void setStepListener(DriverRegistrationActivity.StepListener stepListener) {
        this.stepListener = stepListener;
    }

    /**
     * Gives the base temp file name for a photo view; null for any other view, which makes both
     * photo display methods skip saving.
     */
    private String getPhotoTmpNameFromImageViewId(int imvId) {
        switch (imvId) {
            case R.id.imvRegBookBankPhoto: return "driver_reg_photo_book_bank";
            default: return null;
        }
    }
}
