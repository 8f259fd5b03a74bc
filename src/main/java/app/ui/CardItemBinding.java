/*
 * View binding for a card layout with an icon plus title, subtitle and detail text. bind looks up
 * the four children in an existing view, while inflate first inflates card_item without a parent.
 * Both check the children in order and, on the first missing one, throw a NullPointerException
 * naming that child's resource. The root is cast to MaterialCardView without a check.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import app.plugin.PluginUtils;
import app.strings.StringDecryptor;

import fun.fpa.R;

public final class CardItemBinding {
   public final ImageView icon;
   public final TextView subtitle;
   public final TextView detail;
   public final MaterialCardView root;
   public final TextView title;

   public CardItemBinding(MaterialCardView root, ImageView icon, TextView title, TextView subtitle, TextView detail) {
      this.root = root;
      this.icon = icon;
      this.title = title;
      this.subtitle = subtitle;
      this.detail = detail;
   }

   public static CardItemBinding bind(View view) {
      // id always holds the lookup in progress, so the error after the checks names the first
      // missing child. Example: if title is missing, id is R.id.title.
      int id = R.id.icon;
      ImageView icon = (ImageView) PluginUtils.findChildView(view, R.id.icon);
      if (icon != null) {
         id = R.id.title;
         TextView title = (TextView) PluginUtils.findChildView(view, R.id.title);
         if (title != null) {
            id = R.id.subtitle;
            TextView subtitle = (TextView) PluginUtils.findChildView(view, R.id.subtitle);
            if (subtitle != null) {
               int lastId = R.id.detail;
               TextView detail = (TextView) PluginUtils.findChildView(view, R.id.detail);
               if (detail != null) {
                  return new CardItemBinding((MaterialCardView)view, icon, title, subtitle, detail);
               }

               // The detail id is kept in lastId and copied into id only when that lookup fails.
               id = lastId;
            }
         }
      }

      // getResourceName turns the failing id into its resource name for the exception message.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException(StringDecryptor.decrypt(3828184022568374133L).concat(resourceName));
   }

   public static CardItemBinding inflate(LayoutInflater inflater) {
      // The view is inflated with no parent and not attached, so the caller must add the root to a
      // container.
      View view = inflater.inflate(R.layout.card_item, null, false);
      int id = R.id.icon;
      ImageView icon = (ImageView) PluginUtils.findChildView(view, R.id.icon);
      if (icon != null) {
         id = R.id.title;
         TextView title = (TextView) PluginUtils.findChildView(view, R.id.title);
         if (title != null) {
            id = R.id.subtitle;
            TextView subtitle = (TextView) PluginUtils.findChildView(view, R.id.subtitle);
            if (subtitle != null) {
               int lastId = R.id.detail;
               TextView detail = (TextView) PluginUtils.findChildView(view, R.id.detail);
               if (detail != null) {
                  return new CardItemBinding((MaterialCardView)view, icon, title, subtitle, detail);
               }

               id = lastId;
            }
         }
      }

      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException(StringDecryptor.decrypt(3828183060495699829L).concat(resourceName));
   }
}
