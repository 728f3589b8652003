/*
 * Injects the "from" string extra of the launching intent into a
 * TranslucentFullscreenLoginActivity's from field when ARouter injection runs.
 */
package fm.castbox.audio.radio.podcast.ui.personal.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TranslucentFullscreenLoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TranslucentFullscreenLoginActivity substitute = (TranslucentFullscreenLoginActivity)target;
    // A missing extra leaves from null, which setupViews treats the same as an empty source.
    substitute.from = substitute.getIntent().getStringExtra("from");
  }
}
