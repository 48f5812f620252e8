/*
 * Shows line-haul jobs in a RecyclerView whose base class, FooterLoaderAdapter, adds a loading
 * footer. Each card shows document number, date, hub, object number, product count, remark,
 * problem, lateness and a styled status. The card's action and detail buttons are handed to a
 * LineHaulButtonManager built for that job, together with two listeners that call back into this
 * adapter. When the manager reports changed data, or a signature upload returns a job,
 * updateLineHaul swaps in the matching entry by id and redraws the list. After a signature upload
 * that began from the wait-for-pickup-signature status, the user is asked whether to record a
 * problem in an InputLineHaulProblemDialog; a saved result is merged back the same way.
 */
package dev.ttx.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import dev.ttx.R;
import dev.ttx.adapter.base.FooterLoaderAdapter;
import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.async.UploadLineHaulSignatureAsyncTask;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.data.LineHaulStatusCode;
import dev.ttx.dialog.InputLineHaulProblemDialog;
import dev.ttx.listeners.OnLineHaulDataChangedListener;
import dev.ttx.manager.LineHaulButtonManager;
import dev.ttx.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class LineHaulAdapter extends FooterLoaderAdapter<PacJobLineHaul> {
    private AppCompatActivity activity;
    /**
     * Stays an empty list when the constructor receives null, so getItem and updateLineHaul never
     * work on a null list.
     */
    private List<PacJobLineHaul> pacJobLineHaulList = new ArrayList<>();
    private UserManager userManager;
    private int flag;
    private LayoutInflater inflater;

    public LineHaulAdapter(AppCompatActivity activity, List<PacJobLineHaul> pacJobLineHaulList) {
        super(activity);
        if (pacJobLineHaulList != null) {
            this.pacJobLineHaulList = pacJobLineHaulList;
        }

        this.activity = activity;
        this.userManager = UserManager.getInstance();

        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        // Hands the list held in this field to the base class; getItem and updateLineHaul below
        // read and change the field directly.
        setItems(this.pacJobLineHaulList);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_line_haul, parent, false);
        return new LineHaulListViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only holders created by createItemViewHolder are filled; a holder of any other type is
        // left unchanged.
        if (holder instanceof LineHaulListViewHolder) {
            LineHaulListViewHolder lineHaulListViewHolder = (LineHaulListViewHolder) holder;

            PacJobLineHaul pacJobLineHaul = getItem(position);
            if (pacJobLineHaul != null) {
                // Each empty text field shows "-" instead. The product count shows the size of the
                // product list, or "0" when that list is null.
                lineHaulListViewHolder.lhDocNo.setText(BeanUtils.isNotEmpty(pacJobLineHaul.getDocNo()) ? pacJobLineHaul.getDocNo() : "-");
                // The pattern gives day/month/year followed by the 24-hour time.
                lineHaulListViewHolder.lhDocDate.setText(BeanUtils.isNotEmpty(pacJobLineHaul.getCreatedDate()) ? DateUtils.formatDate(pacJobLineHaul.getCreatedDate(), "dd/MM/yyyy HH:mm") : "-");
                lineHaulListViewHolder.lhHubName.setText(BeanUtils.isNotEmpty(pacJobLineHaul.getHubName()) ? pacJobLineHaul.getHubName() : "-");
                lineHaulListViewHolder.lhObjectName.setText(BeanUtils.isNotEmpty(pacJobLineHaul.getObjectNumber()) ? pacJobLineHaul.getObjectNumber() : "-");
                lineHaulListViewHolder.lhProductTotal.setText(pacJobLineHaul.getPacJobLineHaulProductList() != null ? Integer.toString(pacJobLineHaul.getPacJobLineHaulProductList().size()) : "0");
                lineHaulListViewHolder.lhRemark.setText(BeanUtils.isNotEmpty(pacJobLineHaul.getRemark()) ? pacJobLineHaul.getRemark() : "-");
                lineHaulListViewHolder.lhProblem.setText(BeanUtils.isNotEmpty(pacJobLineHaul.getProblem()) ? pacJobLineHaul.getProblem() : "-");
                // GONE rather than INVISIBLE, so the space of the late banner collapses on cards
                // that are on time.
                lineHaulListViewHolder.tooLateContainer.setVisibility(pacJobLineHaul.isLate() ? View.VISIBLE : View.GONE);
                //set feature & function for line haul
                DataUtils.setLineHaulStatusTextViewStyle(activity, lineHaulListViewHolder.lhStatus, pacJobLineHaul);
                // A new manager on every bind wires the reused buttons to the current job. Both
                // listeners are set before manipulate(), which is called last.
                LineHaulButtonManager lineHaulButtonManager = new LineHaulButtonManager(activity, pacJobLineHaul);
                lineHaulButtonManager.setBtnLHAction(lineHaulListViewHolder.btnLhActivity);
                lineHaulButtonManager.setBtnLHDetail(lineHaulListViewHolder.btnLhDetail);
                lineHaulButtonManager.setOnLineHaulDataChangedListener(new OnLineHaulDataChange());
                // The status is read now, at bind time and before any upload, so the listener
                // later knows the job's status from before the signature was sent.
                lineHaulButtonManager.setOnLineHaulSignatureUploadedListener(new OnUploadLineHaulSignatureListener(DataUtils.getLineHalStatusCode(pacJobLineHaul)));
                lineHaulButtonManager.manipulate();
            }
        }
    }

    class LineHaulListViewHolder extends RecyclerView.ViewHolder {
        TextView lhDocNo;
        TextView lhStatus;
        TextView lhDocDate;
        TextView lhHubName;
        TextView lhObjectName;
        TextView lhProductTotal;
        TextView lhRemark;
        TextView lhProblem;
        Button btnLhActivity;
        Button btnLhDetail;
        View parentView;
        LinearLayout tooLateContainer;

        public LineHaulListViewHolder(View itemView) {
            super(itemView);
            parentView = itemView;

            lhDocNo = (TextView) itemView.findViewById(R.id.lhDocNo);
            lhStatus = (TextView) itemView.findViewById(R.id.lhStatus);
            lhDocDate = (TextView) itemView.findViewById(R.id.lhDocDate);
            lhHubName = (TextView) itemView.findViewById(R.id.lhHubName);
            lhObjectName = (TextView) itemView.findViewById(R.id.lhObjectName);
            lhProductTotal = (TextView) itemView.findViewById(R.id.lhProductTotal);
            lhRemark = (TextView) itemView.findViewById(R.id.lhRemark);
            lhProblem = (TextView) itemView.findViewById(R.id.lhProblem);
            btnLhActivity = (Button) itemView.findViewById(R.id.btnLHActivity);
            btnLhDetail = (Button) itemView.findViewById(R.id.btnLHDetail);
            tooLateContainer = (LinearLayout) itemView.findViewById(R.id.tooLateContainer);
        }
    }

    /**
     * Replaces the first entry whose id equals the given job's id, then redraws the whole list
     * with notifyDataSetChanged. Nothing changes if the job or the list is empty or no id matches.
     * Example: ids [3, 7] and an updated job with id 7 replace index 1.
     */
    public void updateLineHaul(PacJobLineHaul pacJobLineHaul){
        if (BeanUtils.isNotEmpty(pacJobLineHaul) && BeanUtils.isNotEmpty(pacJobLineHaulList) && pacJobLineHaulList.size() > 0) {
            for (int i = 0; i < pacJobLineHaulList.size(); i++) {
                if (pacJobLineHaulList.get(i) != null && pacJobLineHaulList.get(i).getId() == pacJobLineHaul.getId()) {
                    pacJobLineHaulList.set(i, pacJobLineHaul);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Routes the button manager's data-change callback into updateLineHaul, so changes made
     * through a card's buttons show up in the list.
     */
    class OnLineHaulDataChange implements OnLineHaulDataChangedListener {

        public OnLineHaulDataChange() {
        }

        @Override
        public void onChanged(PacJobLineHaul pacJobLineHaul) {
            updateLineHaul(pacJobLineHaul);
        }
    }

    public PacJobLineHaul getItem(int position) {
        return pacJobLineHaulList.get(position);
    }

    /**
     * Returns the position itself as the id.
     */
    @Override
    public long getItemById(int position) {
        return position;
    }

    class OnUploadLineHaulSignatureListener implements UploadLineHaulSignatureAsyncTask.Listener {
        private LineHaulStatusCode oldLHStatusCode;

        public OnUploadLineHaulSignatureListener(LineHaulStatusCode oldLHStatusCode) {
            this.oldLHStatusCode = oldLHStatusCode;
        }

        @Override
        public void onUploaded(PacJobLineHaul pacJobLineHaul) {
            // Only a non-empty result replaces the list entry, but the problem prompt below is
            // checked either way.
            if (BeanUtils.isNotEmpty(pacJobLineHaul)) {
                updateLineHaul(pacJobLineHaul);
            }

            checkNeedInputProblem(pacJobLineHaul);
        }

        private void checkNeedInputProblem(final PacJobLineHaul lineHaul){
            // The prompt appears only when the status captured at bind time was
            // WAIT_PICKUP_SIGNATURE; for any other starting status the method ends here.
            if (LineHaulStatusCode.WAIT_PICKUP_SIGNATURE == oldLHStatusCode) {
                DialogUtils.showConfirmDialog(activity, activity.getString(R.string.confirm_input_line_haul_problem),
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialogInterface, int i) {
                                // Yes opens the problem dialog for this job in the activity's
                                // support fragment manager; a job it saves is merged into the list
                                // through updateLineHaul.
                                InputLineHaulProblemDialog inputLineHaulProblemDialog = new InputLineHaulProblemDialog();
                                inputLineHaulProblemDialog.setPacJobLineHaul(lineHaul);
                                inputLineHaulProblemDialog.setListener(new InputLineHaulProblemDialog.Listener() {
                                    @Override
                                    public void onSaved(PacJobLineHaul pacJobLineHaul) {
                                        if (BeanUtils.isNotEmpty(pacJobLineHaul)){
                                            updateLineHaul(pacJobLineHaul);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                inputLineHaulProblemDialog.show(activity.getSupportFragmentManager(), this.getClass().getSimpleName());
                            }
                        },
                        new DialogUtils.OnOneClickListener() {
                            @Override
                            public void onOneClick(DialogInterface dialogInterface, int i) {
                                // No closes the prompt without opening the problem dialog.
                                dialogInterface.dismiss();
                            }
                        }, activity.getString(R.string.yes), activity.getString(R.string.no)
                );
            }
        }
    }
}
