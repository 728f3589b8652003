/*
 * Binds a permission-request view model to its layout. setViewModel stores the model and ties the
 * selected state of two rows to the model's camera and microphone grants, observed with the
 * binding's lifecycle owner.
 */
package live.stream.audio.voice.chat.cuddle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import live.stream.audio.voice.chat.cuddle.R;
import live.stream.audio.voice.chat.cuddle.vivi.ui.permission.PermissionRequestViewModel;

/** The binding of activity_request_permission: a granted permission's row shows selected. */
public class ActivityRequestPermissionBinding extends ViewDataBinding {

    private PermissionRequestViewModel viewModel;

    public ActivityRequestPermissionBinding(View root) {
        super(root);
    }

    public PermissionRequestViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(PermissionRequestViewModel viewModel) {
        this.viewModel = viewModel;
        // The rows are looked up on every setViewModel call. A missing id gives null, and the
        // bound method reference then throws NullPointerException when the observer is made.
        View camera = getRoot().findViewById(R.id.llCamera);
        View mic = getRoot().findViewById(R.id.llMicrophone);
        viewModel.cameraGranted().observe(lifecycleOwner, camera::setSelected);
        viewModel.micGranted().observe(lifecycleOwner, mic::setSelected);
    }
}
