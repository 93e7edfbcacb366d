package com.quarilix.model;

public final class ImageState {
    public int index;
    /**
     * -1 marks an unset effect, filter or position.
     */
    public int effectId = -1;
    public boolean selected = false;
    public boolean enabled = true;
    public int filterId = -1;
    public String uri;
    public String path;
    public String name;
    public String title;
    public String description;
    public int position = -1;
    public boolean visible = true;

    public ImageState() {
    }

    /**
     * selected is not carried over, so every copy starts unselected.
     */
    public final ImageState copy() {
        ImageState copy = new ImageState();
        copy.index = index;
        copy.uri = uri;
        copy.effectId = effectId;
        copy.enabled = enabled;
        copy.filterId = filterId;
        copy.title = title;
        copy.description = description;
        copy.position = position;
        copy.visible = visible;
        return copy;
    }

    /**
     * Returns copy() without super.clone(), so Cloneable is not needed.
     */
    @Override
    public final Object clone() {
        return copy();
    }
}
