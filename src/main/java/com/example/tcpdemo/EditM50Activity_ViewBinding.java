/*
 * Finds every view of the EditM50Activity layout by id and stores it in the matching field of the
 * target activity. It also routes the clicks of ten of those views to the target's OnClick method.
 * The constructor does all lookups in one pass over `source`, and a missing id or a view of the
 * wrong class throws with the field name in its message. unbind() reverses the work: it nulls the
 * target's view fields, detaches the listeners and drops the target, after which a second unbind
 * call fails.
 */
package com.example.tcpdemo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.udp_tcp_demo.R;

/**
 * T only needs to extend EditM50Activity, so the same binding code also serves its subclasses;
 * every field written below must be reachable from this package on that class.
 */
public class EditM50Activity_ViewBinding<T extends EditM50Activity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind(); a null value here is how unbind()
   * detects a second call.
   */
  protected T target;

  /**
   * Clickable views are also kept in these private fields, apart from the typed fields on the
   * target, so unbind() can still remove their listeners after it has nulled the target's fields.
   */
  private View tvBackView;

  private View tvQueryView;

  private View imgBtlView;

  private View imgSjwView;

  private View imgJywView;

  private View imgTzwView;

  private View imgLeiView;

  private View imgStaMingView;

  private View imgApXindaoView;

  private View btnCommitView;

  /**
   * Must run on the main thread because it touches views and installs listeners; source is the
   * view tree searched for every id below.
   */
  @UiThread
  public EditM50Activity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming 'tvBack' if the layout has no such
    // id, and castView then checks that it is a TextView; the same two steps repeat for each
    // clickable view below.
    view = Utils.findRequiredView(source, R.id.tvBack, "field 'tvBack' and method 'OnClick'");
    target.tvBack = Utils.castView(view, R.id.tvBack, "field 'tvBack'", TextView.class);
    tvBackView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous accepted click
    // has been handled, so a fast double tap reaches OnClick once. All ten clickable views forward
    // to the same target.OnClick, which has to tell them apart by the clicked view p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Views without a click handler are found and type-checked in one call; a missing or mistyped
    // view throws just as for the clickable ones.
    target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.tvTitleName, "field 'tvTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvQuery, "field 'tvQuery' and method 'OnClick'");
    target.tvQuery = Utils.castView(view, R.id.tvQuery, "field 'tvQuery'", TextView.class);
    tvQueryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.rbMode = Utils.findRequiredViewAsType(source, R.id.rbMode, "field 'rbMode'", RadioButton.class);
    target.rbMode1 = Utils.findRequiredViewAsType(source, R.id.rbMode1, "field 'rbMode1'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.imgBtl, "field 'imgBtl' and method 'OnClick'");
    target.imgBtl = Utils.castView(view, R.id.imgBtl, "field 'imgBtl'", ImageView.class);
    imgBtlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.edBtl = Utils.findRequiredViewAsType(source, R.id.edBtl, "field 'edBtl'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgSjw, "field 'imgSjw' and method 'OnClick'");
    target.imgSjw = Utils.castView(view, R.id.imgSjw, "field 'imgSjw'", ImageView.class);
    imgSjwView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.edSjw = Utils.findRequiredViewAsType(source, R.id.edSjw, "field 'edSjw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgJyw, "field 'imgJyw' and method 'OnClick'");
    target.imgJyw = Utils.castView(view, R.id.imgJyw, "field 'imgJyw'", ImageView.class);
    imgJywView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.edJyw = Utils.findRequiredViewAsType(source, R.id.edJyw, "field 'edJyw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgTzw, "field 'imgTzw' and method 'OnClick'");
    target.imgTzw = Utils.castView(view, R.id.imgTzw, "field 'imgTzw'", ImageView.class);
    imgTzwView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.edTzw = Utils.findRequiredViewAsType(source, R.id.edTzw, "field 'edTzw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgLei, "field 'imgLei' and method 'OnClick'");
    target.imgLei = Utils.castView(view, R.id.imgLei, "field 'imgLei'", ImageView.class);
    imgLeiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.edLei = Utils.findRequiredViewAsType(source, R.id.edLei, "field 'edLei'", EditText.class);
    target.edYuanIp = Utils.findRequiredViewAsType(source, R.id.edYuanIp, "field 'edYuanIp'", EditText.class);
    target.rlYuanIp = Utils.findRequiredViewAsType(source, R.id.rlYuanIp, "field 'rlYuanIp'", RelativeLayout.class);
    target.edYuanDuan = Utils.findRequiredViewAsType(source, R.id.edYuanDuan, "field 'edYuanDuan'", EditText.class);
    target.rlYuanDuan = Utils.findRequiredViewAsType(source, R.id.rlYuanDuan, "field 'rlYuanDuan'", RelativeLayout.class);
    target.edBenDuan = Utils.findRequiredViewAsType(source, R.id.edBenDuan, "field 'edBenDuan'", EditText.class);
    target.rlBenDuan = Utils.findRequiredViewAsType(source, R.id.rlBenDuan, "field 'rlBenDuan'", RelativeLayout.class);
    target.llYuanBenDuan = Utils.findRequiredViewAsType(source, R.id.llYuanBenDuan, "field 'llYuanBenDuan'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.imgStaMing, "field 'imgStaMing' and method 'OnClick'");
    target.imgStaMing = Utils.castView(view, R.id.imgStaMing, "field 'imgStaMing'", ImageView.class);
    imgStaMingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.edStaMingCheng = Utils.findRequiredViewAsType(source, R.id.edStaMingCheng, "field 'edStaMingCheng'", EditText.class);
    target.edStaMiMa = Utils.findRequiredViewAsType(source, R.id.edStaMiMa, "field 'edStaMiMa'", EditText.class);
    // Bound as a CheckBox; the class passed here must match both the view in the layout and the
    // field's declared type, or the call throws.
    target.tvJingIP = Utils.findRequiredViewAsType(source, R.id.tvJingIP, "field 'tvJingIP'", CheckBox.class);
    target.edWanIp = Utils.findRequiredViewAsType(source, R.id.edWanIp, "field 'edWanIp'", EditText.class);
    target.rlWanIp = Utils.findRequiredViewAsType(source, R.id.rlWanIp, "field 'rlWanIp'", RelativeLayout.class);
    target.edWanZi = Utils.findRequiredViewAsType(source, R.id.edWanZi, "field 'edWanZi'", EditText.class);
    target.rlWanZi = Utils.findRequiredViewAsType(source, R.id.rlWanZi, "field 'rlWanZi'", RelativeLayout.class);
    target.edWanWang = Utils.findRequiredViewAsType(source, R.id.edWanWang, "field 'edWanWang'", EditText.class);
    target.rlWanWang = Utils.findRequiredViewAsType(source, R.id.rlWanWang, "field 'rlWanWang'", RelativeLayout.class);
    target.llSTA = Utils.findRequiredViewAsType(source, R.id.llSTA, "field 'llSTA'", LinearLayout.class);
    target.edApMingCheng = Utils.findRequiredViewAsType(source, R.id.edApMingCheng, "field 'edApMingCheng'", EditText.class);
    target.edApMiMa = Utils.findRequiredViewAsType(source, R.id.edApMiMa, "field 'edApMiMa'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgApXindao, "field 'imgApXindao' and method 'OnClick'");
    target.imgApXindao = Utils.castView(view, R.id.imgApXindao, "field 'imgApXindao'", ImageView.class);
    imgApXindaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.edApXindao = Utils.findRequiredViewAsType(source, R.id.edApXindao, "field 'edApXindao'", EditText.class);
    target.edApIp = Utils.findRequiredViewAsType(source, R.id.edApIp, "field 'edApIp'", EditText.class);
    target.rlApIp = Utils.findRequiredViewAsType(source, R.id.rlApIp, "field 'rlApIp'", RelativeLayout.class);
    target.llAP = Utils.findRequiredViewAsType(source, R.id.llAP, "field 'llAP'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnCommit, "field 'btnCommit' and method 'OnClick'");
    target.btnCommit = Utils.castView(view, R.id.btnCommit, "field 'btnCommit'", Button.class);
    btnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rlParent, "field 'rlParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated call finds target already null and fails here, before it would reach the private
    // view fields that were nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, the activity no longer holds its views through these fields, and any later
    // access through them meets null.
    target.tvBack = null;
    target.tvTitleName = null;
    target.tvQuery = null;
    target.rbMode = null;
    target.rbMode1 = null;
    target.imgBtl = null;
    target.edBtl = null;
    target.imgSjw = null;
    target.edSjw = null;
    target.imgJyw = null;
    target.edJyw = null;
    target.imgTzw = null;
    target.edTzw = null;
    target.imgLei = null;
    target.edLei = null;
    target.edYuanIp = null;
    target.rlYuanIp = null;
    target.edYuanDuan = null;
    target.rlYuanDuan = null;
    target.edBenDuan = null;
    target.rlBenDuan = null;
    target.llYuanBenDuan = null;
    target.imgStaMing = null;
    target.edStaMingCheng = null;
    target.edStaMiMa = null;
    target.tvJingIP = null;
    target.edWanIp = null;
    target.rlWanIp = null;
    target.edWanZi = null;
    target.rlWanZi = null;
    target.edWanWang = null;
    target.rlWanWang = null;
    target.llSTA = null;
    target.edApMingCheng = null;
    target.edApMiMa = null;
    target.imgApXindao = null;
    target.edApXindao = null;
    target.edApIp = null;
    target.rlApIp = null;
    target.llAP = null;
    target.btnCommit = null;
    target.rlParent = null;

    // Each anonymous listener captured the target, so removing it ends the link from the view back
    // to the activity before the private reference is dropped.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvQueryView.setOnClickListener(null);
    tvQueryView = null;
    imgBtlView.setOnClickListener(null);
    imgBtlView = null;
    imgSjwView.setOnClickListener(null);
    imgSjwView = null;
    imgJywView.setOnClickListener(null);
    imgJywView = null;
    imgTzwView.setOnClickListener(null);
    imgTzwView = null;
    imgLeiView.setOnClickListener(null);
    imgLeiView = null;
    imgStaMingView.setOnClickListener(null);
    imgStaMingView = null;
    imgApXindaoView.setOnClickListener(null);
    imgApXindaoView = null;
    btnCommitView.setOnClickListener(null);
    btnCommitView = null;

    // Cleared last; the null check at the top of unbind() relies on this state.
    this.target = null;
  }
}
