/*
 * Connects an EditM30Paramter screen to its layout. The constructor looks up each required view by
 * id, casts it to the declared widget type and stores it in the matching field of the target. It
 * also gives nine of those views a debouncing click listener that forwards taps to the target's
 * single OnClick method, and keeps those nine views in its own fields. unbind later uses them to
 * detach the listeners and null every target field. Build this on the UI thread once the layout
 * holding all the ids exists, and call unbind at most once.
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
 * T is bounded by EditM30Paramter rather than fixed to it, so one binding serves that class and
 * any subclass whose fields it fills.
 */
public class EditM30Paramter_ViewBinding<T extends EditM30Paramter> implements Unbinder {
  /**
   * Holds the screen being bound until unbind sets it to null. unbind also uses that null as its
   * "already cleared" marker.
   */
  protected T target;

  /**
   * Each view field below holds one clickable view. It is kept only so unbind can remove that
   * view's listener and drop the reference afterwards.
   */
  private View view2131231065;

  private View view2131230856;

  private View view2131230862;

  private View view2131230858;

  private View view2131230865;

  private View view2131230859;

  private View view2131230864;

  private View view2131230863;

  private View view2131230768;

  /**
   * Precondition: source must contain every id named below. Each quoted description string only
   * names the field, and the method where one is bound, in the error that Utils raises when a view
   * is missing or has the wrong type.
   */
  @UiThread
  public EditM30Paramter_ViewBinding(final T target, View source) {
    this.target = target;

    // A single local is reused for each clickable view. The untyped View is needed both for the
    // listener and for the field unbind uses, so these views go through findRequiredView then
    // castView instead of findRequiredViewAsType.
    View view;
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tvBack, "field 'tvBack'", TextView.class);
    target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.tvTitleName, "field 'tvTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvQuery, "field 'tvQuery' and method 'OnClick'");
    target.tvQuery = Utils.castView(view, R.id.tvQuery, "field 'tvQuery'", TextView.class);
    view2131231065 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap normally reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine listeners call the same method, so OnClick must tell the sources apart by the
        // id of p0.
        target.OnClick(p0);
      }
    });
    // The three radio buttons get no listener here. Their state can only be read by the target
    // through these fields.
    target.rbMode = Utils.findRequiredViewAsType(source, R.id.rbMode, "field 'rbMode'", RadioButton.class);
    target.rbMode1 = Utils.findRequiredViewAsType(source, R.id.rbMode1, "field 'rbMode1'", RadioButton.class);
    target.rbMode2 = Utils.findRequiredViewAsType(source, R.id.rbMode2, "field 'rbMode2'", RadioButton.class);
    // The same pattern repeats for each image view: bind it, store it in a listener field, and
    // forward its clicks to OnClick. Its paired EditText follows as a plain binding.
    view = Utils.findRequiredView(source, R.id.imgBtl, "field 'imgBtl' and method 'OnClick'");
    target.imgBtl = Utils.castView(view, R.id.imgBtl, "field 'imgBtl'", ImageView.class);
    view2131230856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.edBtl = Utils.findRequiredViewAsType(source, R.id.edBtl, "field 'edBtl'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgSjw, "field 'imgSjw' and method 'OnClick'");
    target.imgSjw = Utils.castView(view, R.id.imgSjw, "field 'imgSjw'", ImageView.class);
    view2131230862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.edSjw = Utils.findRequiredViewAsType(source, R.id.edSjw, "field 'edSjw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgJyw, "field 'imgJyw' and method 'OnClick'");
    target.imgJyw = Utils.castView(view, R.id.imgJyw, "field 'imgJyw'", ImageView.class);
    view2131230858 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.edJyw = Utils.findRequiredViewAsType(source, R.id.edJyw, "field 'edJyw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgTzw, "field 'imgTzw' and method 'OnClick'");
    target.imgTzw = Utils.castView(view, R.id.imgTzw, "field 'imgTzw'", ImageView.class);
    view2131230865 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.edTzw = Utils.findRequiredViewAsType(source, R.id.edTzw, "field 'edTzw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgLei, "field 'imgLei' and method 'OnClick'");
    target.imgLei = Utils.castView(view, R.id.imgLei, "field 'imgLei'", ImageView.class);
    view2131230859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.edLei = Utils.findRequiredViewAsType(source, R.id.edLei, "field 'edLei'", EditText.class);
    // This run of text fields and layouts is bound without listeners. The target reads or shows
    // them directly through the fields.
    target.edYuanIp = Utils.findRequiredViewAsType(source, R.id.edYuanIp, "field 'edYuanIp'", EditText.class);
    target.rlYuanIp = Utils.findRequiredViewAsType(source, R.id.rlYuanIp, "field 'rlYuanIp'", RelativeLayout.class);
    target.edYuanDuan = Utils.findRequiredViewAsType(source, R.id.edYuanDuan, "field 'edYuanDuan'", EditText.class);
    target.rlYuanDuan = Utils.findRequiredViewAsType(source, R.id.rlYuanDuan, "field 'rlYuanDuan'", RelativeLayout.class);
    target.edBenDuan = Utils.findRequiredViewAsType(source, R.id.edBenDuan, "field 'edBenDuan'", EditText.class);
    target.rlBenDuan = Utils.findRequiredViewAsType(source, R.id.rlBenDuan, "field 'rlBenDuan'", RelativeLayout.class);
    target.llYuanBenDuan = Utils.findRequiredViewAsType(source, R.id.llYuanBenDuan, "field 'llYuanBenDuan'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.imgStaMing, "field 'imgStaMing' and method 'OnClick'");
    target.imgStaMing = Utils.castView(view, R.id.imgStaMing, "field 'imgStaMing'", ImageView.class);
    view2131230864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.edStaMingCheng = Utils.findRequiredViewAsType(source, R.id.edStaMingCheng, "field 'edStaMingCheng'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgStaJiaMi, "field 'imgStaJiaMi' and method 'OnClick'");
    target.imgStaJiaMi = Utils.castView(view, R.id.imgStaJiaMi, "field 'imgStaJiaMi'", ImageView.class);
    view2131230863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.edStaJiaMi = Utils.findRequiredViewAsType(source, R.id.edStaJiaMi, "field 'edStaJiaMi'", EditText.class);
    target.edStaMiMa = Utils.findRequiredViewAsType(source, R.id.edStaMiMa, "field 'edStaMiMa'", EditText.class);
    // This field is looked up as a CheckBox despite its prefix, so the target's field must be
    // declared with a type a CheckBox can be assigned to.
    target.tvJingIP = Utils.findRequiredViewAsType(source, R.id.tvJingIP, "field 'tvJingIP'", CheckBox.class);
    target.edWanIp = Utils.findRequiredViewAsType(source, R.id.edWanIp, "field 'edWanIp'", EditText.class);
    target.rlWanIp = Utils.findRequiredViewAsType(source, R.id.rlWanIp, "field 'rlWanIp'", RelativeLayout.class);
    target.edWanZi = Utils.findRequiredViewAsType(source, R.id.edWanZi, "field 'edWanZi'", EditText.class);
    target.rlWanZi = Utils.findRequiredViewAsType(source, R.id.rlWanZi, "field 'rlWanZi'", RelativeLayout.class);
    target.edWanWang = Utils.findRequiredViewAsType(source, R.id.edWanWang, "field 'edWanWang'", EditText.class);
    target.rlWanWang = Utils.findRequiredViewAsType(source, R.id.rlWanWang, "field 'rlWanWang'", RelativeLayout.class);
    target.edWanDNS = Utils.findRequiredViewAsType(source, R.id.edWanDNS, "field 'edWanDNS'", EditText.class);
    target.rlWanDNS = Utils.findRequiredViewAsType(source, R.id.rlWanDNS, "field 'rlWanDNS'", RelativeLayout.class);
    target.llSTA = Utils.findRequiredViewAsType(source, R.id.llSTA, "field 'llSTA'", LinearLayout.class);
    // The button is the last of the nine views with a click listener, and its clicks go to the
    // same OnClick as the image views.
    view = Utils.findRequiredView(source, R.id.btnCommit, "field 'btnCommit' and method 'OnClick'");
    target.btnCommit = Utils.castView(view, R.id.btnCommit, "field 'btnCommit'", Button.class);
    view2131230768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The field is named like a RelativeLayout but is cast to LinearLayout. The layout's view with
    // this id must be a LinearLayout, or the cast fails.
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rlParent, "field 'rlParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied into a local so the checks and assignments below read one value.
    // this.target is cleared only at the very end.
    T target = this.target;
    // A second call finds target already null and throws instead of running on cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling every field the constructor filled stops the screen object from keeping the old view
    // hierarchy alive once its views are discarded.
    target.tvBack = null;
    target.tvTitleName = null;
    target.tvQuery = null;
    target.rbMode = null;
    target.rbMode1 = null;
    target.rbMode2 = null;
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
    target.imgStaJiaMi = null;
    target.edStaJiaMi = null;
    target.edStaMiMa = null;
    target.tvJingIP = null;
    target.edWanIp = null;
    target.rlWanIp = null;
    target.edWanZi = null;
    target.rlWanZi = null;
    target.edWanWang = null;
    target.rlWanWang = null;
    target.edWanDNS = null;
    target.rlWanDNS = null;
    target.llSTA = null;
    target.btnCommit = null;
    target.rlParent = null;

    // Each anonymous listener captures target. Setting the listener to null drops the view's link
    // back to the screen, and nulling the field drops this object's link to the view.
    view2131231065.setOnClickListener(null);
    view2131231065 = null;
    view2131230856.setOnClickListener(null);
    view2131230856 = null;
    view2131230862.setOnClickListener(null);
    view2131230862 = null;
    view2131230858.setOnClickListener(null);
    view2131230858 = null;
    view2131230865.setOnClickListener(null);
    view2131230865 = null;
    view2131230859.setOnClickListener(null);
    view2131230859 = null;
    view2131230864.setOnClickListener(null);
    view2131230864 = null;
    view2131230863.setOnClickListener(null);
    view2131230863 = null;
    view2131230768.setOnClickListener(null);
    view2131230768 = null;

    // This comes last so that the null check above can detect any later unbind call.
    this.target = null;
  }
}
