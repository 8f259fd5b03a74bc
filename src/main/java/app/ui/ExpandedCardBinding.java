package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import app.plugin.PluginUtils;
import app.strings.StringDecryptor;

/**
 * Fields are typed Object, so callers must cast each back to the view type it was found as.
 */
public final class ExpandedCardBinding {
   public Object badgeView;
   public Object extraView;
   public Object layout;
   public Object root;
   public Object subtitleView;
   public Object titleView;
   public Object valueView;

   /**
    * Six children are checked in a fixed order. id tracks the current lookup so the exception
    * reports the first one missing. No field is set until all are found.
    */
   public static ExpandedCardBinding bind(View view) {
      int id = 2131296446;
      LinearLayout layout = (LinearLayout) PluginUtils.findChildView(view, 2131296446);
      if (layout != null) {
         id = 2131296778;
         TextView titleView = (TextView) PluginUtils.findChildView(view, 2131296778);
         if (titleView != null) {
            id = 2131296780;
            TextView subtitleView = (TextView) PluginUtils.findChildView(view, 2131296780);
            if (subtitleView != null) {
               id = 2131296784;
               TextView valueView = (TextView) PluginUtils.findChildView(view, 2131296784);
               if (valueView != null) {
                  id = 2131296786;
                  TextView extraView = (TextView) PluginUtils.findChildView(view, 2131296786);
                  if (extraView != null) {
                     id = 2131296787;
                     TextView badgeView = (TextView) PluginUtils.findChildView(view, 2131296787);
                     if (badgeView != null) {
                        // Throws ClassCastException if the root is not a MaterialCardView.
                        MaterialCardView root = (MaterialCardView) view;
                        ExpandedCardBinding binding = new ExpandedCardBinding();
                        binding.root = root;
                        binding.layout = layout;
                        binding.titleView = titleView;
                        binding.subtitleView = subtitleView;
                        binding.valueView = valueView;
                        binding.extraView = extraView;
                        binding.badgeView = badgeView;
                        return binding;
                     }
                  }
               }
            }
         }
      }

      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException(StringDecryptor.decrypt(3828182923056746357L).concat(resourceName));
   }
}
