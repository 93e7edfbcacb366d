/*
 * Mutable record for one image option, holding its position, URI, effect, icon, text, colour and
 * display flags.
 */
package com.quarilix.model;

public final class ImageState {
    public int index;
    /**
     * -1 marks an unset effect, icon or background colour.
     */
    public int effectId = -1;
    public boolean selected = false;
    public boolean enabled = true;
    public int iconResId = -1;
    public String uri;
    public String label;
    public String name;
    public String title;
    public String description;
    public int backgroundColor = -1;
    public boolean visible = true;

    public ImageState() {
    }

    /**
     * Field-by-field copy that leaves out selected, label and name, so the copy has false, null
     * and null for them. clone returns this same copy without calling Object.clone.
     */
    public final ImageState copy() {
        ImageState copy = new ImageState();
        copy.index = index;
        copy.uri = uri;
        copy.effectId = effectId;
        copy.enabled = enabled;
        copy.iconResId = iconResId;
        copy.title = title;
        copy.description = description;
        copy.backgroundColor = backgroundColor;
        copy.visible = visible;
        return copy;
    }

    @Override
    public final Object clone() {
        return copy();
    }
}
