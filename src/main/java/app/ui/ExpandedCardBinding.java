/*
 * View binding for an expanded card. bind looks up a LinearLayout content area and five TextViews
 * in the given view, checking each in order, and fills the fields of a new binding. The fields are
 * typed Object, so callers must cast them. A missing child ends the chain and throws a
 * NullPointerException with that child's resource name.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import app.plugin.PluginUtils;
import app.strings.StringDecryptor;

import fun.fpa.R;

public final class ExpandedCardBinding {
   public Object badgeView;
   public Object extraView;
   public Object layout;
   public Object root;
   public Object subtitleView;
   public Object titleView;
   public Object valueView;

   public static ExpandedCardBinding bind(View view) {
      // id tracks the lookup in progress. For example, if card_value is missing, id is
      // R.id.card_value and the message names it.
      int id = R.id.card_content;
      LinearLayout layout = (LinearLayout) PluginUtils.findChildView(view, R.id.card_content);
      if (layout != null) {
         id = R.id.card_title;
         TextView titleView = (TextView) PluginUtils.findChildView(view, R.id.card_title);
         if (titleView != null) {
            id = R.id.card_subtitle;
            TextView subtitleView = (TextView) PluginUtils.findChildView(view, R.id.card_subtitle);
            if (subtitleView != null) {
               id = R.id.card_value;
               TextView valueView = (TextView) PluginUtils.findChildView(view, R.id.card_value);
               if (valueView != null) {
                  id = R.id.card_extra;
                  TextView extraView = (TextView) PluginUtils.findChildView(view, R.id.card_extra);
                  if (extraView != null) {
                     id = R.id.card_badge;
                     TextView badgeView = (TextView) PluginUtils.findChildView(view, R.id.card_badge);
                     if (badgeView != null) {
                        // The root is cast only after all six children are found; a view that is
                        // not a MaterialCardView throws here.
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

      // getResourceName turns the id of the first missing child into the name used in the message.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException(StringDecryptor.decrypt(3828182923056746357L).concat(resourceName));
   }
}
