/*
 * Edits the vehicle part of a driver registration: it fills spinners, text fields and four photo
 * slots from a PacJobDriverRegistration and writes the user's edits back into that same object.
 * The host hands in the registration with setPacJobDriverRegistration, then vehicle types and
 * provinces through setVehicleTypeList and setProvinceList, which build the spinner adapters and
 * label-to-object maps; displayData then re-selects the spinners and fills the rest, and
 * getInputData copies the views back. The four image slots share one flow: a tap opens a
 * take-or-pick dialog, currentSelectedImageView remembers the slot, and onActivityResult saves a
 * compressed copy, shows it with Glide and records its path in that slot's field.
 */
package dev.ttx.fragment.driveruserttxvendorprofile;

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
import com.frosquivel.magicalcamera.MagicalCamera;

import dev.ttx.R;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJobDriverRegistration;
import dev.ttx.api.model.PacJobParameter;
import dev.ttx.api.model.Province;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.dialog.PhotoChoiceDialog;
import dev.ttx.fragment.PhotoViewDialogFragment;
import dev.ttx.manager.CameraManager;
import dev.ttx.plugin.glide.GlideRotateTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverUserTtxVendorProfileTab2Fragment extends Fragment {

    private Spinner spnRegVehicleType;
    private Spinner spnRegVehicleNumberProvince;
    private EditText edtRegVehicleBrand;
    private EditText edtRegVehicleModel;
    private EditText edtRegVehicleColor;
    private EditText edtRegVehicleYear;
    private EditText edtRegVehicleNumberFront;
    private EditText edtRegVehicleNumberEnd;

    private ImageView imvPhotoVehicleFront;
    private ImageView imvPhotoVehicleRear;
    private ImageView imvPhotoVehicleLeft;
    private ImageView imvPhotoVehicleRight;

    private List<Province> provinceList = new ArrayList<>();
    private List<PacJobParameter> vehicleTypeList = new ArrayList<>();

    /**
     * Shared registration object: read by the list setters and displayData to pick initial values,
     * and changed in place by getInputData. While it is null, all of those methods leave it alone.
     */
    private PacJobDriverRegistration pacJobDriverRegistration;

    /**
     * Built by the list setters; their item labels are the keys into vehicleTypeMapper and
     * provinceMapper, so displayData and getInputData rely on an adapter and its map being filled
     * together.
     */
    private ArrayAdapter<String> spnRegVehicleTypeSelectAdapter;
    private ArrayAdapter<String> spnRegProvinceSelectAdapter;

    private CameraManager cameraManager;
    private PhotoChoiceDialog photoChoiceDialog;
    /**
     * Slot waiting for a camera or gallery result; set when the choice dialog opens and cleared in
     * the finally blocks after a result is handled, so a later result with no tapped slot shows
     * nothing.
     */
    private ImageView currentSelectedImageView;

    /**
     * Spinner label to model object; the please-select label maps to null, which is how later
     * lookups tell the placeholder from a real entry. Equal labels collapse to the last object
     * put.
     */
    private Map<String , PacJobParameter> vehicleTypeMapper = new HashMap<>();
    private Map<String , Province> provinceMapper = new HashMap<>();

    /**
     * Local paths of photos saved in this fragment, one per slot; they stay null for photos only
     * shown from the registration, and getInputData copies only non-empty ones.
     */
    private String photoVehicleFrontPath;
    private String photoVehicleRearPath;
    private String photoVehicleLeftPath;
    private String photoVehicleRightPath;

    /**
     * Load-failure flags written by GlideRequestListener under its attach id; displayPhoto is its
     * only creator and passes 0, so every failure lands on key 0.
     */
    private Map<Integer,Boolean> photoErrorId = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_driver_user_ttx_vendor_profile_tab2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound here because the list setters and displayData reach them; the setters
        // fall back to an activity lookup if they run before this.
        initInstance(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both objects need the host activity. photoChoiceListener is a field initializer, so the
        // dialog already gets a live callback; a photo flow started before this runs would meet a
        // null cameraManager.
        cameraManager = new CameraManager(getActivity(),60);
        photoChoiceDialog = new PhotoChoiceDialog(getActivity(),photoChoiceListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped without clearing currentSelectedImageView, so
        // the slot stays pending until the next result.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 99 is the request code photoChoiceListener passes to takePhotoInFragment; the
                // camera manager must process the result before displayPhotoFromTaken asks it to
                // save.
                case 99 :
                    cameraManager.resultTakePhoto(requestCode,resultCode,data);
                    displayPhotoFromTaken();
                    break;
                // 91 matches the gallery pick intent; a result without a Uri is ignored.
                case 91 :
                    if(data != null && data.getData() != null && data.getData() instanceof Uri) {
                        Uri uri = data.getData();
                        displayPhotoFromPicked(uri);
                    }
                    break;
            }
        }
    }

    /**
     * Binds the views and gives each photo slot its own choose-photo tap handler; after a photo is
     * saved that handler is replaced.
     */
    private void initInstance(View view) {
        spnRegVehicleType = (Spinner) view.findViewById(R.id.spnRegVehicleType);
        spnRegVehicleNumberProvince = (Spinner) view.findViewById(R.id.spnRegVehicleNumberProvince);

        edtRegVehicleBrand = (EditText) view.findViewById(R.id.edtRegVehicleBrand);
        edtRegVehicleModel = (EditText) view.findViewById(R.id.edtRegVehicleModel);
        edtRegVehicleColor = (EditText) view.findViewById(R.id.edtRegVehicleColor);
        edtRegVehicleYear = (EditText) view.findViewById(R.id.edtRegVehicleYear);
        edtRegVehicleNumberFront = (EditText) view.findViewById(R.id.edtRegVehicleNumberFront);
        edtRegVehicleNumberEnd = (EditText) view.findViewById(R.id.edtRegVehicleNumberEnd);

        imvPhotoVehicleFront = (ImageView) view.findViewById(R.id.imvPhotoVehicleFront);
        imvPhotoVehicleRear = (ImageView) view.findViewById(R.id.imvPhotoVehicleRear);
        imvPhotoVehicleLeft = (ImageView) view.findViewById(R.id.imvPhotoVehicleLeft);
        imvPhotoVehicleRight = (ImageView) view.findViewById(R.id.imvPhotoVehicleRight);

        imvPhotoVehicleFront.setOnClickListener(new OnClickVehiclePhoto());
        imvPhotoVehicleRear.setOnClickListener(new OnClickVehiclePhoto());
        imvPhotoVehicleLeft.setOnClickListener(new OnClickVehiclePhoto());
        imvPhotoVehicleRight.setOnClickListener(new OnClickVehiclePhoto());
    }

    /**
     * Both callbacks start an activity whose result returns to onActivityResult with the request
     * codes that method switches on.
     */
    private PhotoChoiceDialog.Listeners photoChoiceListener = new PhotoChoiceDialog.Listeners() {
        @Override
        public void onSelectTakePhoto() {
            cameraManager.takePhotoInFragment(DriverUserTtxVendorProfileTab2Fragment.this, 99);
        }

        @Override
        public void onSelectPickGallery() {
            // Restricts the pick to images; the chosen item comes back as a Uri under request code
            // 91.
            Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            DriverUserTtxVendorProfileTab2Fragment.this.startActivityForResult(intent, 91);
        }
    };

    /**
     * Builds the vehicle-type spinner: index 0 is the please-select placeholder, then each entry
     * with a non-empty value, and the initial selection is the entry whose key matches the
     * registration's vehicle type code ignoring case, else 0. Example: entries null, (T1, Car),
     * (T2, Van) with code "t2" give the labels placeholder, Car, Van and select index 2. A null
     * list changes nothing; getString needs the fragment attached.
     */
    public void setVehicleTypeList(List<PacJobParameter> vehicleTypeList) {
        if(vehicleTypeList != null) {
            this.vehicleTypeList = vehicleTypeList;
            List<String> prepareTemp = new ArrayList<String>();

            prepareTemp.add(getString(R.string.title_please_select));
            vehicleTypeMapper.put(getString(R.string.title_please_select), null);

            int selectIndex = 0;
            for (int i = 0, size = vehicleTypeList.size(); i < size; i++) {
                PacJobParameter parameter = vehicleTypeList.get(i);
                if(parameter == null || TextUtils.isEmpty(parameter.getValue())) continue;
                prepareTemp.add(parameter.getValue());
                vehicleTypeMapper.put(parameter.getValue(),parameter);
                // ใช้ไว้กำหนด selectedIndex จาก รถที่ผู้ใช้งาน setup ไว้
                if(this.pacJobDriverRegistration != null && parameter.getKey().equalsIgnoreCase(this.pacJobDriverRegistration.getVehicleTypeCode())) {
                    // size minus one is the index of the label just added, since skipped entries
                    // never enter the list.
                    selectIndex = prepareTemp.size() - 1;
                }
            }

            // Always true because of the placeholder; the spinner lookup falls back to the
            // activity when onViewCreated has not bound it yet, and if neither finds it no adapter
            // is built.
            if(prepareTemp.size() > 0) {
                if(this.spnRegVehicleType == null) {
                    this.spnRegVehicleType = (Spinner) getActivity().findViewById(R.id.spnRegVehicleType);
                }

                if(this.spnRegVehicleType != null) {
                    spnRegVehicleTypeSelectAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,prepareTemp);
                    spnRegVehicleTypeSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    this.spnRegVehicleType.setAdapter(spnRegVehicleTypeSelectAdapter);

                    this.spnRegVehicleType.setSelection(selectIndex);
                }
            }
        }
    }

    /**
     * Same build as setVehicleTypeList for the province spinner, but entries are labelled and
     * matched by name, compared ignoring case with the registration's vehicle number province,
     * which holds a name rather than a key.
     */
    public void setProvinceList(List<Province> provinceList) {
        if(provinceList != null) {
            this.provinceList = provinceList;

            List<String> prepareTemp = new ArrayList<String>();
            prepareTemp.add(getString(R.string.title_please_select));
            provinceMapper.put(getString(R.string.title_please_select),null);

            int selectIndex = 0;
            for (int i=0,size=provinceList.size(); i<size; i++) {
                Province province = provinceList.get(i);
                if(province == null || TextUtils.isEmpty(province.getName())) continue;
                prepareTemp.add(province.getName());
                provinceMapper.put(province.getName(),province);
                // ใช้ไว้กำหนด selectedIndex จาก จังหวัดที่ผู้ใช้งาน setup ไว้
                if(this.pacJobDriverRegistration != null && province.getName().equalsIgnoreCase(this.pacJobDriverRegistration.getVehicleNumberProvince())) {
                    selectIndex = prepareTemp.size() - 1;
                }
            }

            if(prepareTemp.size() > 0) {
                if(this.spnRegVehicleNumberProvince == null) {
                    this.spnRegVehicleNumberProvince = (Spinner) getActivity().findViewById(R.id.spnRegVehicleNumberProvince);
                }

                if(this.spnRegVehicleNumberProvince != null) {
                    spnRegProvinceSelectAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,prepareTemp);
                    spnRegProvinceSelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    this.spnRegVehicleNumberProvince.setAdapter(spnRegProvinceSelectAdapter);

                    this.spnRegVehicleNumberProvince.setSelection(selectIndex);
                }
            }
        }
    }

    /**
     * Pushes the registration into the views. Spinner matching needs the adapters from the list
     * setters, so this runs after them and also covers a registration set after the lists were
     * built; setSelection(i, false) jumps without animation. Nothing happens while no registration
     * is set.
     */
    public void displayData() {
        if(this.pacJobDriverRegistration != null) {
            // dropdown vehicleType
            if(this.spnRegVehicleType != null && !TextUtils.isEmpty(this.pacJobDriverRegistration.getVehicleTypeCode())) {
                if(this.spnRegVehicleTypeSelectAdapter != null && this.spnRegVehicleTypeSelectAdapter.getCount() > 0) {
                    for (int i=0,size=this.spnRegVehicleTypeSelectAdapter.getCount(); i<size; i++) {
                        String item = this.spnRegVehicleTypeSelectAdapter.getItem(i);
                        // Label back to object; the placeholder yields null and is skipped.
                        PacJobParameter parameter = this.vehicleTypeMapper.get(item);

                        if(parameter != null && !TextUtils.isEmpty(parameter.getKey())) {
                            if(parameter.getKey().equalsIgnoreCase(this.pacJobDriverRegistration.getVehicleTypeCode())) {
                                this.spnRegVehicleType.setSelection(i,false);
                                break;
                            }
                        }
                    }
                }
            }

            // drop down provinceVehicle
            if(this.spnRegVehicleNumberProvince != null && !TextUtils.isEmpty(this.pacJobDriverRegistration.getVehicleNumberProvince())) {
                if(this.spnRegProvinceSelectAdapter != null && this.spnRegProvinceSelectAdapter.getCount() > 0) {
                    for (int i=0,size=this.spnRegProvinceSelectAdapter.getCount(); i<size; i++) {
                        String item = this.spnRegProvinceSelectAdapter.getItem(i);
                        Province province = this.provinceMapper.get(item);

                        if(province != null && !TextUtils.isEmpty(province.getName())) {
                            if(province.getName().equalsIgnoreCase(this.pacJobDriverRegistration.getVehicleNumberProvince())) {
                                this.spnRegVehicleNumberProvince.setSelection(i,false);
                                break;
                            }
                        }
                    }
                }
            }

            // edittect vehicle number
            String vehicleNumber = this.pacJobDriverRegistration.getVehicleNumber();
            if(!TextUtils.isEmpty(vehicleNumber)) {
                // "AB-1234" gives AB and 1234; "-1234" gives an empty first part, so the front
                // field is cleared; "AB-" gives only AB because split drops trailing empty
                // strings, so the end field is cleared. Parts after the second are ignored.
                String[] strings = vehicleNumber.split("-");
                this.edtRegVehicleNumberFront.setText(strings.length > 0 && !TextUtils.isEmpty(strings[0]) ? strings[0] : null);
                this.edtRegVehicleNumberEnd.setText(strings.length > 1 && !TextUtils.isEmpty(strings[1]) ? strings[1] : null);
            }

            this.edtRegVehicleBrand.setText(this.pacJobDriverRegistration.getVehicleBrand());
            this.edtRegVehicleModel.setText(this.pacJobDriverRegistration.getVehicleModel());
            this.edtRegVehicleColor.setText(this.pacJobDriverRegistration.getVehicleColor());

            // 0 counts as no year and leaves the field as it was; %1s prints the int as text, so
            // 2015 becomes "2015".
            if(this.pacJobDriverRegistration.getVehicleYear() != 0) {
                this.edtRegVehicleYear.setText(String.format("%1s",this.pacJobDriverRegistration.getVehicleYear()));
            }

            // DataUtils turns each stored photo value into a loadable location; these slots keep
            // their choose-photo tap handler, and their path fields stay null.
            if(!TextUtils.isEmpty(this.pacJobDriverRegistration.getPhotoVehicleFront()) && this.imvPhotoVehicleFront != null) {
                displayPhoto(this.imvPhotoVehicleFront, DataUtils.generateAttachFromURLPath(this.pacJobDriverRegistration.getPhotoVehicleFront()));
            }

            if(!TextUtils.isEmpty(this.pacJobDriverRegistration.getPhotoVehicleRear()) && this.imvPhotoVehicleRear != null) {
                displayPhoto(this.imvPhotoVehicleRear, DataUtils.generateAttachFromURLPath(this.pacJobDriverRegistration.getPhotoVehicleRear()));
            }

            if(!TextUtils.isEmpty(this.pacJobDriverRegistration.getPhotoVehicleSideLeft()) && this.imvPhotoVehicleLeft != null) {
                displayPhoto(this.imvPhotoVehicleLeft,DataUtils.generateAttachFromURLPath(this.pacJobDriverRegistration.getPhotoVehicleSideLeft()));
            }

            if(!TextUtils.isEmpty(this.pacJobDriverRegistration.getPhotoVehicleSideRight()) && this.imvPhotoVehicleRight != null) {
                displayPhoto(this.imvPhotoVehicleRight,DataUtils.generateAttachFromURLPath(this.pacJobDriverRegistration.getPhotoVehicleSideRight()));
            }
        }
    }

    /**
     * Saves the camera result for the pending slot under that slot's fixed temp name in the app
     * temp directory with fixed compression arguments, then shows it and records its path. A save
     * failure or exception dismisses any progress dialog and shows a toast; the finally block
     * clears the pending slot even after the early return.
     */
    private void displayPhotoFromTaken() {
        if(this.currentSelectedImageView != null) {
            try {
                // A null name means the view is not one of the four slots.
                String photoName = getPhotoTmpNameFromImageViewId(this.currentSelectedImageView.getId());
                // กำหนดชื่อ photo ผิด
                if(TextUtils.isEmpty(photoName)) return;

                String photoPath = cameraManager.savePhotoWithCompress(photoName, AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720,480);
                if(!TextUtils.isEmpty(photoPath)) {
                    displayPhoto(this.currentSelectedImageView,photoPath);
                    setPhotoPathToVarFromImageViewId(this.currentSelectedImageView.getId(), photoPath);
                    // Replacing the listeners turns a filled slot's tap into the viewer and adds
                    // the long-press menu for changing it.
                    this.currentSelectedImageView.setOnClickListener(new OnClickViewPhoto());
                    this.currentSelectedImageView.setOnLongClickListener(new OnLongClickExistsPhoto());
                }
                // กรณีบันทึกลงไฟล์เครื่องไม่สำเร็จ
                else {
                    DialogUtils.dismissProgressDialog();
                    AppUtils.showToast(getActivity(),getString(R.string.error_cannot_save_photo));
                }
            } catch (Exception e) {
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                // ไม่สามารถ save รูปลงไฟล์ได้
                AppUtils.showToast(getActivity(),e.getMessage());
            } finally {
                this.currentSelectedImageView = null;
            }
        }
    }

    /**
     * Gallery counterpart of displayPhotoFromTaken: decodes the picked Uri into a bitmap through
     * the content resolver and saves it with the same name and compression arguments. A null
     * bitmap ends silently with the slot cleared.
     */
    private void displayPhotoFromPicked(Uri uri) {
        if(this.currentSelectedImageView != null && uri != null) {
            try {
                String photoName = getPhotoTmpNameFromImageViewId(this.currentSelectedImageView.getId());
                // กำหนดชื่อ photo ผิด
                if(TextUtils.isEmpty(photoName)) return;

                // Decoding can throw for an unreadable Uri; the catch below turns that into a
                // toast.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                if(bitmap != null) {
                    String photoPath = cameraManager.savePhotoFromBitmapWithCompress(bitmap,photoName, AppConstant.DIR_APP_TMP, MagicalCamera.JPEG, 50, 720,480);
                    if(!TextUtils.isEmpty(photoPath)) {
                        displayPhoto(this.currentSelectedImageView,photoPath);
                        setPhotoPathToVarFromImageViewId(this.currentSelectedImageView.getId(), photoPath);
                        this.currentSelectedImageView.setOnClickListener(new OnClickViewPhoto());
                        this.currentSelectedImageView.setOnLongClickListener(new OnLongClickExistsPhoto());
                    }
                    else {
                        DialogUtils.dismissProgressDialog();
                        AppUtils.showToast(getActivity(),getString(R.string.error_cannot_save_photo));
                    }
                }
            } catch (Exception e) {
                DialogUtils.dismissProgressDialog();
                e.printStackTrace();
                // ไม่สามารถ save รูปลงไฟล์ได้
                AppUtils.showToast(getActivity(),e.getMessage());
            } finally {
                this.currentSelectedImageView = null;
            }
        }
    }

    /**
     * Writes the path field of the slot with this view id; any other id is ignored.
     */
    private void setPhotoPathToVarFromImageViewId(int id,String photoPath) {
        switch (id) {
            case R.id.imvPhotoVehicleFront:
                this.photoVehicleFrontPath = photoPath;
                break;
            case R.id.imvPhotoVehicleLeft :
                this.photoVehicleLeftPath = photoPath;
                break;
            case R.id.imvPhotoVehicleRear :
                this.photoVehicleRearPath = photoPath;
                break;
            case R.id.imvPhotoVehicleRight :
                this.photoVehicleRightPath = photoPath;
                break;
        }
    }

    /**
     * Reverse of the setter; returns null for other ids and for slots with no photo saved in this
     * fragment, which viewPhoto treats as nothing to show.
     */
    private String getPhotoPathFromImageViewId(int id) {
        switch (id) {
            case R.id.imvPhotoVehicleFront:
                return this.photoVehicleFrontPath;
            case R.id.imvPhotoVehicleLeft :
                return this.photoVehicleLeftPath;
            case R.id.imvPhotoVehicleRear:
                return this.photoVehicleRearPath;
            case R.id.imvPhotoVehicleRight:
                return this.photoVehicleRightPath;
            default:
                return null;
        }
    }

    /**
     * Loads a local path or URL into the slot with memory and disk caching off and a timestamp
     * signature, so each call fetches afresh; each slot passes the same temp name on every save.
     * The path also goes to the rotate transformation; the placeholder shows while loading and the
     * error drawable on failure.
     */
    private void displayPhoto(ImageView imageView , String path) {
        RequestOptions options = new RequestOptions().centerInside().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .placeholder(R.drawable.ic_action_three_dot_gray)
                .transform(new GlideRotateTransformation(path))
                .error(R.drawable.ic_action_explanation_red);

        Glide.with(this).setDefaultRequestOptions(options).load(path).apply(options.signature(new ObjectKey(System.currentTimeMillis()))).listener(new GlideRequestListener(0)).into(imageView);
    }

    /**
     * Records failures into photoErrorId; both callbacks return false, so Glide still sets the
     * resource or the error drawable on the target itself.
     */
    private class GlideRequestListener implements RequestListener<Drawable> {

        private int attachId;

        public GlideRequestListener(int attachId) {
            this.attachId = attachId;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            photoErrorId.put(this.attachId,true);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    }

    /**
     * Tap handler for slots without a saved photo: opens the take-or-pick dialog and marks the
     * tapped view as pending, so the later result lands on it.
     */
    private class OnClickVehiclePhoto extends OnOneClickListener {
        @Override
        public void onOneClick(View view) {
            if(view instanceof ImageView) {
                photoChoiceDialog.show();
                currentSelectedImageView = (ImageView) view;
            }
        }
    }

    /**
     * Tap handler installed once a slot holds a saved photo.
     */
    private class OnClickViewPhoto extends OnOneClickListener {

        @Override
        public void onOneClick(View view) {
            if(view instanceof ImageView) {
                viewPhoto((ImageView) view);
            }
        }
    }

    /**
     * Long-press menu for a filled slot with two choices, view or change; the dialog is built once
     * per instance, and each saved photo installs a new instance.
     */
    private class OnLongClickExistsPhoto implements View.OnLongClickListener,DialogInterface.OnClickListener {

        private List<String> choiceList = new ArrayList<String>();
        /**
         * List position to action tag; positions follow the add order, so view is 0 and change is
         * 1.
         */
        private Map<Integer,String> choiceMapping = new HashMap<Integer,String>();
        private AlertDialog choiceDialog;
        private View view;

        public OnLongClickExistsPhoto() {
            // Choice View
            this.choiceList.add(getString(R.string.title_view_photo));
            this.choiceMapping.put(choiceList.size()-1, "PHOTO_VIEW");
            // Choice Change Photo
            this.choiceList.add(getString(R.string.title_change_photo));
            this.choiceMapping.put(choiceList.size()-1, "PHOTO_CHANGE");

            AlertDialog.Builder choiceDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialog);
            ArrayAdapter<String> choiceDialogAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,this.choiceList);
            choiceDialogBuilder.setAdapter(choiceDialogAdapter,this);
            this.choiceDialog = choiceDialogBuilder.create();
        }

        @Override
        public boolean onLongClick(View view) {
            // Remembers the pressed slot for onClick; returning true consumes the long press so
            // the tap handler does not fire as well.
            this.view = view;
            this.choiceDialog.show();
            return true;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();

            // which is the tapped list position, mapped back to its action tag.
            String choice = this.choiceMapping.get(which);
            switch (choice) {
                case "PHOTO_CHANGE" :
                    if(this.view instanceof ImageView) {
                        // Change reuses the choose-photo flow, so the new result replaces the
                        // slot's photo and path.
                        photoChoiceDialog.show();
                        currentSelectedImageView = (ImageView) this.view;
                    }
                    break;
                case "PHOTO_VIEW":
                    if(this.view instanceof ImageView) {
                        viewPhoto((ImageView) this.view);
                    }
                    break;
            }
        }
    }

    /**
     * Opens the viewer dialog for a slot's locally saved photo with deletion turned off; nothing
     * happens when the slot has no saved path.
     */
    private void viewPhoto(ImageView imageView) {
        if(imageView != null) {
            String photoPath = getPhotoPathFromImageViewId(imageView.getId());
            if(!TextUtils.isEmpty(photoPath)) {
                Bundle args = new Bundle();
                args.putString("PHOTO_PATH",photoPath);
                args.putBoolean("CAN_DELETE",false);
                FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
                PhotoViewDialogFragment viewDialog = PhotoViewDialogFragment.newInstance();
                viewDialog.setArguments(args);
                viewDialog.show(fragmentTransaction, "PHOTO_VIEW");
            }
        }
    }

    /**
     * Fixed temp base name per slot; null for any other id, which makes both display methods stop
     * before saving.
     */
    private String getPhotoTmpNameFromImageViewId(int id) {
        switch (id) {
            case R.id.imvPhotoVehicleFront:
                return "driver_reg_vehicle_front";
            case R.id.imvPhotoVehicleLeft :
                return "driver_reg_vehicle_left";
            case R.id.imvPhotoVehicleRear:
                return "driver_reg_vehicle_rear";
            case R.id.imvPhotoVehicleRight:
                return "driver_reg_vehicle_right";
            default:
                return null;
        }
    }

    public PacJobDriverRegistration getPacJobDriverRegistration() {
        return pacJobDriverRegistration;
    }

    /**
     * Call before the list setters so they can preselect from it; the reference is stored as
     * given, so getInputData changes the caller's object.
     */
    public void setPacJobDriverRegistration(PacJobDriverRegistration pacJobDriverRegistration) {
        this.pacJobDriverRegistration = pacJobDriverRegistration;
    }

    /**
     * Copies the views back into the registration in place and returns it, or null when none was
     * set. Brand, model and color are copied as typed even when empty; the year only when it is
     * non-empty digits; photo paths only when a photo was saved here, so stored values stay
     * otherwise.
     */
    public PacJobDriverRegistration getInputData() {
        if(this.pacJobDriverRegistration != null) {
            if(edtRegVehicleBrand != null) this.pacJobDriverRegistration.setVehicleBrand(edtRegVehicleBrand.getText().toString());
            if(edtRegVehicleModel != null) this.pacJobDriverRegistration.setVehicleModel(edtRegVehicleModel.getText().toString());
            if(edtRegVehicleColor != null) this.pacJobDriverRegistration.setVehicleColor(edtRegVehicleColor.getText().toString());
            if(edtRegVehicleYear != null && !TextUtils.isEmpty(edtRegVehicleYear.getText().toString()) && TextUtils.isDigitsOnly(edtRegVehicleYear.getText().toString())) {
                this.pacJobDriverRegistration.setVehicleYear(Integer.parseInt(edtRegVehicleYear.getText().toString()));
            }

            // Built as front, a dash, then end, leaving out empty parts: "AB" and "" give "AB-",
            // the form displayData splits back.
            String vehicleNumber = "";
            if(this.edtRegVehicleNumberFront != null && !TextUtils.isEmpty(this.edtRegVehicleNumberFront.getText().toString())) {
                vehicleNumber += this.edtRegVehicleNumberFront.getText().toString();
            }
            vehicleNumber += "-";
            if(this.edtRegVehicleNumberEnd != null && !TextUtils.isEmpty(this.edtRegVehicleNumberEnd.getText().toString())) {
                vehicleNumber += this.edtRegVehicleNumberEnd.getText().toString();
            }
            if(!TextUtils.isEmpty(vehicleNumber)) {
                this.pacJobDriverRegistration.setVehicleNumber(vehicleNumber);
            }

            // Vehicle Type Code if has
            if(this.spnRegVehicleType != null) {
                int spnRegVehicleTypePos = this.spnRegVehicleType.getSelectedItemPosition();
                // Needs the adapter from setVehicleTypeList; the selected label maps back to its
                // parameter.
                String spnRegVehicleTypeSelectItem = this.spnRegVehicleTypeSelectAdapter.getItem(spnRegVehicleTypePos);

                PacJobParameter parameter = this.vehicleTypeMapper.get(spnRegVehicleTypeSelectItem);

                if(parameter != null) {
                    this.pacJobDriverRegistration.setVehicleTypeCode(parameter.getKey());
                    this.pacJobDriverRegistration.setVehicleTypeName(parameter.getValue());
                }
                else {
                    // Placeholder or unmapped label: only the name is set, to the label shown, and
                    // the stored code stays as it was.
                    this.pacJobDriverRegistration.setVehicleTypeName(spnRegVehicleTypeSelectItem);
                }
            }

            if(this.spnRegVehicleNumberProvince != null) {
                int provinceRegVehiclePos = this.spnRegVehicleNumberProvince.getSelectedItemPosition();
                String provinceRegVehicleSelectItem = this.spnRegProvinceSelectAdapter.getItem(provinceRegVehiclePos);

                // The placeholder is found by its text ignoring case and leaves the stored
                // province unchanged; otherwise the province name itself is stored, matching how
                // setProvinceList and displayData compare by name.
                if(!TextUtils.isEmpty(provinceRegVehicleSelectItem) && !getString(R.string.title_please_select).equalsIgnoreCase(provinceRegVehicleSelectItem)) {
                    this.pacJobDriverRegistration.setVehicleNumberProvince(provinceRegVehicleSelectItem);
                }
            }

            if(!TextUtils.isEmpty(this.photoVehicleFrontPath)) this.pacJobDriverRegistration.setPhotoVehicleFront(this.photoVehicleFrontPath);

            if(!TextUtils.isEmpty(this.photoVehicleRearPath)) this.pacJobDriverRegistration.setPhotoVehicleRear(this.photoVehicleRearPath);

            if(!TextUtils.isEmpty(this.photoVehicleLeftPath)) this.pacJobDriverRegistration.setPhotoVehicleSideLeft(this.photoVehicleLeftPath);

            if(!TextUtils.isEmpty(this.photoVehicleRightPath)) this.pacJobDriverRegistration.setPhotoVehicleSideRight(this.photoVehicleRightPath);
        }

        return pacJobDriverRegistration;
    }
}
