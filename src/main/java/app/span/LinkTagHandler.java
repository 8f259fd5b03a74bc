/*
 * Turns one tag into a span from the factory registered for ImageNode. applyTag needs a non-empty
 * source attribute. It takes an optional size pair from inline declarations in one attribute,
 * falling back to two separate attributes for any dimension still missing. It then stores the
 * source, the size and a false link flag in the render properties before the factory builds the
 * span. TagHandler calls it after walking the tag's children.
 */
package app.span;

import app.bundle.Pair;
import app.check.FontSource;
import app.image.Dimension;
import app.image.ImageProps;
import app.imagesize.ImageSizeParser;
import app.markup.ImageNode;
import app.registry.SpanFactoryRegistry;
import app.render.NodeVisitor;
import app.strings.StringDecryptor;
import app.style.SpanFactory;
import style.tree.RuleRef;
import app.tags.StyleDeclaration;
import app.tags.StyleDeclarationIterator;
import app.tags.StyleDeclarations;

import android.text.TextUtils;

import fun.fpa.scope.EntryRegistry;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public final class LinkTagHandler extends TagHandler {
    /**
     * Must be non-null. applyTag calls getClass on it, and on its fontSource when the declarations
     * attribute is present, and getClass throws NullPointerException on null.
     */
    public final ImageSizeParser handler;

    public LinkTagHandler(ImageSizeParser handler) {
        this.handler = handler;
    }

    @Override
    public final Collection children() {
        return Collections.singleton(StringDecryptor.decrypt(3830770365974679413L));
    }

    @Override
    public final Object applyTag(NodeVisitor res, EntryRegistry context, RuleRef node) {
        Pair imageSize;
        Dimension secondDimension = null;
        String str = (String) node.attributes().get(StringDecryptor.decrypt(3830770348794810229L));
        // A missing or empty source attribute yields null, so no span is set.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        SpanFactoryRegistry registry = (SpanFactoryRegistry) res.data;
        SpanFactory factory = registry.get(ImageNode.class);
        if (factory == null) {
            return null;
        }
        FontSource fontSource = (FontSource) res.index;
        // getClass acts as a null check on the FontSource in res.index.
        fontSource.getClass();
        Map attributes = node.attributes();
        ImageSizeParser linkHandler = this.handler;
        linkHandler.getClass();
        String str2 = (String) attributes.get(StringDecryptor.decrypt(3830770331614941045L));
        Dimension firstDimension = null;
        if (!TextUtils.isEmpty(str2)) {
            ((FontSource) linkHandler.fontSource).getClass();
            StyleDeclarations declarations = new StyleDeclarations(str2);
            StyleDeclarationIterator it = new StyleDeclarationIterator(declarations);
            // Stop as soon as both dimensions were found
            do {
                // Declarations are scanned in order, and a later one with a matched key reassigns
                // that dimension until both are set. Example: if only the first key appears, the
                // second stays null once the list runs out.
                if (!it.hasNext()) {
                    break;
                }
                StyleDeclaration declaration = (StyleDeclaration) it.next();
                String str3 = declaration.key;
                boolean equals = StringDecryptor.decrypt(3830770305845137269L).equals(str3);
                String str4 = declaration.value;
                if (equals) {
                    firstDimension = ImageSizeParser.parseDimension(str4);
                } else if (StringDecryptor.decrypt(3830770280075333493L).equals(str3)) {
                    secondDimension = ImageSizeParser.parseDimension(str4);
                }
            } while (firstDimension == null || secondDimension == null);
        }
        if (firstDimension != null && secondDimension != null) {
            imageSize = new Pair(firstDimension, secondDimension, 4, false);
        } else {
            // Only dimensions still null are read from the separate attributes, so an inline value
            // wins over its attribute.
            if (firstDimension == null) {
                firstDimension = ImageSizeParser.parseDimension((String) attributes.get(StringDecryptor.decrypt(3830770250010562421L)));
            }
            if (secondDimension == null) {
                secondDimension = ImageSizeParser.parseDimension((String) attributes.get(StringDecryptor.decrypt(3830770224240758645L)));
            }
            // With neither dimension found, the size is null rather than a pair of nulls; a single
            // found value still gives a pair with one null side.
            if (firstDimension == null && secondDimension == null) {
                imageSize = null;
            } else {
                imageSize = new Pair(firstDimension, secondDimension, 4, false);
            }
        }
        // These are set just before create, so the factory call gets this tag's values in context;
        // a null size replaces any earlier one.
        ImageProps.SOURCE.set(context, str);
        ImageProps.SIZE.set(context, imageSize);
        ImageProps.IS_LINK.set(context, Boolean.FALSE);
        return factory.create(res, context);
    }
}
