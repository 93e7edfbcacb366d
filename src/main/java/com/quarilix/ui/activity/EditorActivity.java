/*
 * Runs the photo editing screen: it loads the image at imagePath, turns it upright from its EXIF
 * orientation, and lets the user add filters, frames, stickers and text through one horizontal
 * RecyclerView whose adapter and list are swapped as menus are entered and left. Each menu entry
 * is an ImageState whose index picks the action in onItemClick (82 frame, 83 sticker, 84 font, 86
 * sticker category) and whose effectId, on a Back entry, picks where to return. currentItem
 * records the last tapped entry so that onBackPressed can replay it as a Back entry, while
 * sourceBitmap holds the committed image that Back, cancel and onBackClick restore after clearing
 * layers. onDoneClick commits the rendered result into sourceBitmap, and save and share export it
 * and open the saved-image screen. initEditor uses recyclerView and adView, so they must be set
 * before it runs; it builds the menu, then the presenter, then loads the image.
 */
package com.quarilix.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quarilix.R;
import com.quarilix.core.Logger;
import com.quarilix.model.ImageState;
import com.quarilix.model.PhotoItem;
import com.quarilix.ui.BaseActivity;
import com.quarilix.ui.adapter.CategoryAdapter;
import com.quarilix.ui.adapter.FilterAdapter;
import com.quarilix.ui.adapter.FontAdapter;
import com.quarilix.ui.callback.EditorCallback;
import com.quarilix.ui.customview.ImageShowView;
import com.quarilix.ui.export.PhotoExporter;
import com.quarilix.ui.layer.LayerManager;
import com.quarilix.ui.layer.OverlayLayer;
import com.quarilix.ui.layer.TextLayer;
import com.quarilix.ui.presenter.ImageViewPresenter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.a_2;
import jp.co.cyberagent.android.gpuimage.g;

/**
 * A screen where user will edit their photo
 */
public class EditorActivity extends BaseActivity implements CategoryAdapter.CategoryListener, FilterAdapter.FilterListener, FontAdapter.FontListener, EditorCallback {
    /**
     * One adapter is reused for the main, category and item lists; getCategoryAdapter swaps its
     * items and row layout.
     */
    private CategoryAdapter categoryAdapter;
    /**
     * Created in initEditor, and every image change here goes through it, so no menu or image code
     * may run before initEditor.
     */
    private ImageViewPresenter editorPresenter;
    private FilterAdapter filterAdapter;
    private FontAdapter fontAdapter;

    /**
     * Keys stored in the uri of main menu entries and matched in onItemClick's effectId -1 branch,
     * in the order filter, frame, sticker, text.
     */
    private String[] mainActions = new String[]{
            "filterAction",
            "frameAction",
            "stickerAction",
            "textAction",
    };

    /**
     * onItemClick compares a tapped category's uri with the first three names to pick
     * stickerNames, dogItemNames or accessoryNames. Order must stay parallel with categoryIcons
     * and subCategoryLocked.
     */
    private String[] subCategoryNames = new String[]{
        "Classic",
            "Dog Items",
            "Clothing",
            "Easter",
            "Birthday"
    };

    /**
     * Copied as it stands into each category entry's enabled field by buildCategoryItems, so the
     * first three entries get true.
     */
    private boolean[] subCategoryLocked = new boolean[]{
            true,
            true,
            true,
            false,
            false
    };
    /**
     * Asset names loaded as fonts/<name>.ttf and matched by position with fontLabels, so
     * fontLabels may have at most three entries.
     */
    private String[] fontFiles = new String[]{
            "Thyssen_J_Italic",
            "Cookie_Regular",
            "justbeautifulsimplicity"
    };

    /**
     * Indexed directly by frame position in onItemClick, so frameNames may have at most five
     * entries.
     */
    private int[] frameIcons = new int[]{
            R.drawable.ic_frame1,
            R.drawable.ic_frame2,
            R.drawable.ic_frame3,
            R.drawable.ic_frame4,
            R.drawable.ic_frame5,
    };

    /**
     * Icons for the first category; a shorter icon array than the name array only leaves later
     * entries without an icon from here.
     */
    private int[] stickerIcons = new int[]{
            R.drawable.ic_heart,
            R.drawable.ic_ribbon,
            R.drawable.ic_speech,
            R.drawable.ic_thoughts,
            R.drawable.ic_star
    };

    private int[] dogItemIcons = new int[]{
            R.drawable.ic_ball,
            R.drawable.ic_bonr,
            R.drawable.ic_bowl,
            R.drawable.ic_hydrant,
            R.drawable.ic_paw,
    };

    private int[] accessoryIcons = new int[]{
            R.drawable.ic_bow_tie,
            R.drawable.ic_collar,
            R.drawable.ic_glasses,
            R.drawable.ic_hat_beret,
            R.drawable.ic_hat_bowler,
            R.drawable.ic_hat_topper,
            R.drawable.ic_mustchet
    };

    private int[] categoryIcons = new int[]{
            R.drawable.ic_classic_cat,
            R.drawable.ic_dogitem,
            R.drawable.ic_clothing,
            R.drawable.ic_easter,
            R.drawable.ic_birthday_cat
    };
    /**
     * Views used by the menu code; they are read here but must be set before initEditor runs.
     */
    RecyclerView recyclerView;
    LinearLayout toolbarLayout;
    /**
     * 64 by 64 copy of sourceBitmap, used as input for the filter previews and handed to
     * categoryAdapter.
     */
    private Bitmap thumbnailBitmap;
    LinearLayout mainMenuLayout;
    LinearLayout subMenuLayout;

    /**
     * Toolbar colour while the main menu shows; selectedBackgroundColor is used while any sub menu
     * is open.
     */
    protected int defaultBackgroundColor;
    protected int selectedBackgroundColor;
    EditText editText;
    /**
     * Committed image: loaded by loadImage, replaced by onDoneClick, and set back into the
     * presenter after layers are cleared on Back, cancel and onBackClick.
     */
    private Bitmap sourceBitmap;

    /**
     * Labels of the main menu; buildMainCategoryItems gives an icon and action only to the first
     * four.
     */
    protected String[] mainCategoryNames;
    protected String[] filterNames;
    protected String[] frameNames;
    protected String[] stickerNames;
    protected String[] dogItemNames;
    protected String[] accessoryNames;
    protected String[] fontLabels;

    /**
     * Decoded and read for EXIF data by loadImage, so it must be set before initEditor.
     */
    protected String imagePath = null;
    private boolean isProcessing = false;
    protected AdView adView;
    /**
     * List the category adapter shows; it must be replaced before getCategoryAdapter is called,
     * because the adapter takes this reference.
     */
    private ArrayList<ImageState> currentItems = new ArrayList<>();
    /**
     * Filter previews, rebuilt in place by buildFilterThumbnails, so the filter adapter can keep
     * the same list object.
     */
    private ArrayList<PhotoItem> filterItems = new ArrayList<>();
    /**
     * Set by a first back press at the main menu so that the second one closes the screen; any
     * menu tap clears it.
     */
    private boolean backPressedOnce = false;
    private ImageShowView imageShowView;
    /**
     * Last tapped entry; null means the main menu is shown and back presses go to the exit prompt.
     */
    private ImageState currentItem = null;

    // Rotate bitmap
    private static Bitmap rotateBitmap(Bitmap source, float angle) {
        // Makes a new, filtered bitmap turned clockwise by angle; at 90 or 270 width and height
        // swap, so 4000x3000 becomes 3000x4000.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    // Mirror bitmap
    private static Bitmap flipBitmap(Bitmap src, boolean horizontal, boolean vertical) {
        // A scale of -1 mirrors the chosen axis, and createBitmap shifts the result back into
        // place, so the size stays the same.
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Two export calls are made on the presenter's image view; only the second receives the
     * callback, through which save and share get the file path.
     */
    private void exportImage(PhotoExporter.ExportCallback callback) {
        editorPresenter.photoExporter.exportBitmap(this, editorPresenter.imageView);
        editorPresenter.photoExporter.exportBitmapWithCallback(this, editorPresenter.imageView, callback);
    }

    /**
     * The first call builds the adapter; later calls point it at the current currentItems and
     * switch between main and sub row layouts. Callers therefore set currentItems first.
     */
    private CategoryAdapter getCategoryAdapter(boolean isMainCategory) {
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryAdapter(this, currentItems,
                    this, isMainCategory ? R.layout.item_maincategory : R.layout.item_subcategory);
        } else {
            categoryAdapter.items = currentItems;
            categoryAdapter.layoutResId = isMainCategory ? R.layout.item_maincategory : R.layout.item_subcategory;
        }
        return categoryAdapter;
    }

    /**
     * Builds one sticker category behind a Back entry: 0 stickers, 1 dog items, 2 accessories.
     * Every entry has index 83, sending taps to the sticker branch of onItemClick, and effectId
     * 86, so a back press from this list or from a placed sticker returns to the category list.
     */
    private ArrayList<ImageState> buildSubCategoryItems(int index) {
        ArrayList<ImageState> list = new ArrayList<>();
        ImageState imageState = new ImageState();
        imageState.label = "Back";
        imageState.uri = "Back";
        imageState.iconResId = R.drawable.ic_backtomenu;
        imageState.effectId = 86;
        imageState.index = 83;
        imageState.backgroundColor = Color.parseColor("#19150E");
        imageState.selected = false;
        list.add(imageState);

        String[] names = null;
        int[] icons = null;
        switch (index) {
            case 0:
                names = stickerNames;
                icons = stickerIcons;
                break;
            case 1:
                names = dogItemNames;
                icons = dogItemIcons;
                break;
            case 2:
                names = accessoryNames;
                icons = accessoryIcons;
                break;
        }
        for (int i = 0; i < names.length; i++) {
            ImageState frame = new ImageState();
            frame.label = names[i];
            frame.uri = names[i];
            // Entries past the end of icons get no icon from here.
            if (icons.length > i)
                frame.iconResId = icons[i];
            frame.index = 83;
            frame.visible = false;
            frame.effectId = 86;
            frame.backgroundColor = Color.BLACK;
            frame.selected = false;
            list.add(frame);
        }

        return list;
    }

    /**
     * The sub and main menu layouts are switched as a pair, together with the toolbar colour.
     */
    private void showSubMenu() {
        subMenuLayout.setVisibility(View.VISIBLE);
        mainMenuLayout.setVisibility(View.GONE);
        toolbarLayout.setBackgroundColor(selectedBackgroundColor);
    }


    private void showMainMenu() {
        subMenuLayout.setVisibility(View.GONE);
        mainMenuLayout.setVisibility(View.VISIBLE);
        toolbarLayout.setBackgroundColor(defaultBackgroundColor);
        // The watcher is removed before the text is cleared, so clearing it does not push an empty
        // string onto the image's text layer.
        editText.removeTextChangedListener(textWatcher);
        editText.setText("");
    }

    /**
     * Only swaps list and colour; the caller still calls showMainMenu to switch the layouts.
     */
    private void showMainCategories() {
        currentItems = buildMainCategoryItems();
        recyclerView.setAdapter(getCategoryAdapter(true));
        toolbarLayout.setBackgroundColor(defaultBackgroundColor);
    }

    /**
     * Main menu entries carry index 85 and a uri from mainActions. No effectId is set here, and
     * onItemClick handles these entries only in its effectId -1 branch.
     */
    private ArrayList<ImageState> buildMainCategoryItems() {
        ArrayList<ImageState> list = new ArrayList<ImageState>();
        for (int i = 0; i < mainCategoryNames.length; i++) {
            ImageState imageState = new ImageState();
            imageState.label = mainCategoryNames[i];

            switch (i) {
                case 0:
                    imageState.iconResId = R.drawable.ic_main_filters;
                    imageState.uri = mainActions[0];
                    imageState.index = 85;
                    imageState.backgroundColor = Color.BLACK;
                    break;
                case 1:
                    imageState.iconResId = R.drawable.ic_main_frames;
                    imageState.uri = mainActions[1];
                    imageState.index = 85;
                    imageState.backgroundColor = Color.BLACK;
                    break;
                case 2:
                    imageState.iconResId = R.drawable.ic_main_stickers;
                    imageState.uri = mainActions[2];
                    imageState.index = 85;
                    imageState.backgroundColor = Color.BLACK;
                    break;
                case 3:
                    imageState.iconResId = R.drawable.ic_main_text;
                    imageState.uri = mainActions[3];
                    imageState.index = 85;
                    imageState.backgroundColor = Color.BLACK;
                    break;
            }
            list.add(imageState);
        }
        return list;
    }

    /**
     * Font list behind a Back entry with effectId 84, which leads to the main menu. Each font has
     * index 84 for the font branch of onItemClick, name set to its file name, and effectId 85, so
     * a back press after picking a font also returns to the main menu.
     */
    private ArrayList<ImageState> buildFontItems() {
        ArrayList<ImageState> list = new ArrayList<ImageState>();
        ImageState imageState = new ImageState();
        imageState.label = "Back";
        imageState.uri = "Back";
        imageState.iconResId = R.drawable.ic_backtomenu;
        imageState.effectId = 84;
        imageState.index = 85;
        imageState.backgroundColor = Color.parseColor("#19150E");
        imageState.selected = false;
        list.add(imageState);

        for (int i = 0; i < fontLabels.length; i++) {
            ImageState font = new ImageState();
            font.label = fontLabels[i];
            font.uri = fontLabels[i];
            font.name = fontFiles[i];
            font.iconResId = -1;
            font.index = 84;
            font.effectId = 85;
            font.backgroundColor = Color.BLACK;
            font.selected = false;
            list.add(font);
        }

        return list;
    }

    /**
     * Sticker category list. The Back entry's effectId 85 falls to the default case, the main
     * menu; each category has index 86, so a tap opens its item list in onItemClick.
     */
    private ArrayList<ImageState> buildCategoryItems() {
        ArrayList<ImageState> list = new ArrayList<ImageState>();

        ImageState imageState = new ImageState();
        imageState.label = "Back";
        imageState.uri = "Back";
        imageState.iconResId = R.drawable.ic_backtomenu;
        imageState.effectId = 85;
        imageState.index = 86;
        imageState.backgroundColor = Color.parseColor("#19150E");
        imageState.selected = false;
        list.add(imageState);

        for (int i = 0; i < subCategoryNames.length; i++) {
            ImageState category = new ImageState();
            category.label = subCategoryNames[i];
            category.uri = subCategoryNames[i];
            if (categoryIcons.length > i) {
                category.iconResId = categoryIcons[i];
            }
            category.enabled = subCategoryLocked[i];
            category.index = 86;
            category.effectId = 85;
            category.backgroundColor = Color.BLACK;
            category.selected = false;
            list.add(category);
        }

        return list;
    }

    /**
     * Before showing the image, passes the current height of the aboveOptions view to the
     * presenter and its view; a null source changes nothing.
     */
    protected void updateImage(Bitmap source) {
        if (source != null) {
            View aboveView = findViewById(R.id.aboveOptions);
            int aboveHeight = aboveView.getHeight();
            editorPresenter.aboveToolbarHeight = aboveHeight;
            editorPresenter.imageView.setAboveToolbarHeight(aboveHeight);
            editorPresenter.setMainImage(source);
        }
    }

    public final void hideKeyboard(EditText editView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
    }

    /**
     * Routes every list tap: a Back uri goes to the effectId switch, effectId -1 marks a main menu
     * action, and any other entry is handled by its index.
     */
    @Override
    public final void onItemClick(final ImageState imageState) {
        // Any tap cancels a pending exit.
        backPressedOnce = false;
        currentItem = imageState;

        if (imageState.uri.equals("Back")) {
            // effectId 86 reopens the category list; 81, 82, 84 and all other codes go to the main
            // menu. Example: the Back entry of a dog item list carries 86, so it shows the
            // categories again.
            switch (imageState.effectId) {
                case 81:
                    currentItem = null;
                    showMainCategories();
                    showMainMenu();
                    break;
                case 82:
                    currentItem = null;
                    showMainCategories();
                    showMainMenu();
                    break;
                case 84:
                    currentItem = null;
                    showMainCategories();
                    showMainMenu();
                    break;
                case 86:
                    currentItems = buildCategoryItems();
                    recyclerView.setAdapter(this.getCategoryAdapter(false));
                    toolbarLayout.setBackgroundColor(selectedBackgroundColor);
                    showSubMenu();
                    break;
                default:
                    currentItem = null;
                    showMainCategories();
                    showMainMenu();
                    break;
            }

            // Unless the main menu is shown again, currentItem ends up as the first entry of the
            // list now shown, its Back entry. The layers are then dropped and the unchanged
            // sourceBitmap is shown again.
            if (currentItem != null) {
                currentItem = currentItems.get(0);
            }
            // Every Back drops the layers added since the last commit, such as unsaved stickers,
            // and shows sourceBitmap again.
            editorPresenter.clearLayers();
            editorPresenter.setMainImage(sourceBitmap);
        } else if (imageState.effectId == -1) {
            if (imageState.uri.equals("Back")) {
                currentItem = null;
                showMainCategories();
                editorPresenter.clearLayers();
                editorPresenter.setMainImage(sourceBitmap);
                showMainMenu();
            } else {
                // The filter adapter is built once; it is pointed at filterItems on each visit
                // because buildFilterThumbnails may refill that list.
                if (imageState.uri.equals(mainActions[0])) {
                    if (filterAdapter == null) {
                        filterAdapter = new FilterAdapter(EditorActivity.this, filterItems,
                                EditorActivity.this);
                    }
                    filterAdapter.items = filterItems;
                    recyclerView.setAdapter(filterAdapter);
                    toolbarLayout.setBackgroundColor(selectedBackgroundColor);
                    showSubMenu();

                } else if (imageState.uri.equals(mainActions[1])) {
                    // Frame list built inline. Its Back entry (effectId 82) leads to the main
                    // menu; frames carry index 82 for the frame branch and effectId 85, so a back
                    // press after applying a frame also returns to the main menu.
                    ArrayList<ImageState> list = new ArrayList<>();
                    ImageState imageStateBack = new ImageState();
                    imageStateBack.label = "Back";
                    imageStateBack.uri = "Back";
                    imageStateBack.iconResId = R.drawable.ic_backtomenu;
                    imageStateBack.effectId = 82;
                    imageStateBack.index = 85;
                    imageStateBack.backgroundColor = Color.parseColor("#19150E");
                    imageStateBack.selected = false;
                    list.add(imageStateBack);
                    for (int i = 0; i < frameNames.length; i++) {
                        ImageState frame = new ImageState();
                        frame.label = frameNames[i];
                        frame.uri = frameNames[i];
                        frame.iconResId = frameIcons[i];

                        frame.index = 82;
                        frame.effectId = 85;
                        frame.visible = false;
                        frame.backgroundColor = Color.BLACK;
                        frame.selected = false;
                        list.add(frame);
                    }

                    currentItems = list;
                    // currentItem becomes this list's Back entry, so a back press here replays it.
                    currentItem = currentItems.get(0);
                    recyclerView.setAdapter(this.getCategoryAdapter(false));
                    toolbarLayout.setBackgroundColor(selectedBackgroundColor);
                    showSubMenu();

                } else if (imageState.uri.equals(mainActions[2])) {
                    currentItems = buildCategoryItems();
                    currentItem = currentItems.get(0);
                    recyclerView.setAdapter(this.getCategoryAdapter(false));
                    toolbarLayout.setBackgroundColor(selectedBackgroundColor);
                    showSubMenu();
                } else if (imageState.uri.equals(mainActions[3])) {
                    // The font adapter and its items are built once and kept for later visits.
                    if (fontAdapter == null) {
                        fontAdapter = new FontAdapter(EditorActivity.this, buildFontItems(),
                                EditorActivity.this);
                    }
                    recyclerView.setAdapter(fontAdapter);
                    toolbarLayout.setBackgroundColor(selectedBackgroundColor);
                    showSubMenu();
                }
            }
        } else {
            // Category tap: the uri picks one of the first three categories to list. currentItem
            // then becomes that list's Back entry (effectId 86), so a back press returns to the
            // categories.
            if (imageState.index == 86) {
                if (imageState.uri.equals(subCategoryNames[0])) {
                    currentItems = buildSubCategoryItems(0);
                } else if (imageState.uri.equals(subCategoryNames[1])) {
                    currentItems = buildSubCategoryItems(1);
                } else if (imageState.uri.equals(subCategoryNames[2])) {
                    currentItems = buildSubCategoryItems(2);
                }
                currentItem = currentItems.get(0);
                recyclerView.setAdapter(getCategoryAdapter(false));
                toolbarLayout.setBackgroundColor(selectedBackgroundColor);
                showSubMenu();
            } else if (imageState.index == 82) {
                // The event label and the asset name share one form: the label lower-cased with
                // spaces turned into underscores.
                trackEvent(
                        getString(R.string.editor_event),
                        getString(R.string.frame_selected),
                        imageState.label.replace(" ", "_").toLowerCase());
                // For a label "Gold Frame" this loads frames/gold_frame.png and sets it as the
                // frame of the image view.
                String framePath = "frames/" + imageState.label.replace(" ", "_").toLowerCase();
                editorPresenter.imageView.setFrame(editorPresenter.loadAssetBitmap(framePath + ".png"));
                showSubMenu();
            } else if (imageState.index == 83) {
                trackEvent(
                        getString(R.string.editor_event),
                        getString(R.string.sticker_selected),
                        imageState.label.replace(" ", "_").toLowerCase()
                );
                // A label "Party Hat" maps to the asset sticker/ic_party_hat.png.
                String stickerPath = "sticker/ic_" + imageState.label.replace(" ", "_").toLowerCase();
                ImageShowView stickerView = editorPresenter.imageView;
                Bitmap stickerBitmap = editorPresenter.loadAssetBitmap(stickerPath + ".png");
                // Placement is fixed to CENTERED here, so of the branches below only the first
                // runs.
                int placement = OverlayLayer.Placement.CENTERED;
                LayerManager layerManager = stickerView.layerManager;
                OverlayLayer sticker = new OverlayLayer(stickerBitmap, layerManager.deleteIcon, placement);
                OverlayLayer.setDeleteButtonOffset(layerManager.deleteButtonOffset);
                // Centered and fitted layers go above the image, the rest below it
                if (placement == OverlayLayer.Placement.CENTERED) {
                    sticker.centerInView(layerManager.canvasWidth, layerManager.canvasHeight);
                    layerManager.foregroundLayers.add(sticker);
                } else if (placement == OverlayLayer.Placement.FITTED) {
                    sticker.fitToViewKeepScale(layerManager.canvasWidth, layerManager.canvasHeight, true);
                    layerManager.foregroundLayers.add(sticker);
                } else {
                    sticker.fitToViewKeepScale(layerManager.canvasWidth, layerManager.canvasHeight, false);
                    layerManager.backgroundLayers.add(sticker);
                }
                // The sticker also joins the full layer list and is selected, and the change is
                // reported before the view is redrawn.
                layerManager.layers.add(sticker);
                layerManager.selectLayer(sticker);
                layerManager.notifyChanged();
                stickerView.invalidate();
                showSubMenu();
            } else if (imageState.index == 84) {
                trackEvent(
                        getString(R.string.editor_event),
                        getString(R.string.font_selected),
                        imageState.name.toLowerCase()
                );
                toolbarLayout.setBackgroundColor(selectedBackgroundColor);
                // The typed text is pushed first. Then the text layer, created if absent, gets the
                // typeface from fonts/<name>.ttf and is rendered again; Cookie_Regular, for
                // example, loads fonts/Cookie_Regular.ttf.
                String textContent = editText.getText().toString();
                String fontName = imageState.name;
                editorPresenter.imageView.setTextContent(textContent);
                Typeface typeface = Typeface.createFromAsset(editorPresenter.activity.getAssets(),
                        String.format("fonts/%s.ttf", fontName));
                LayerManager layerManager = editorPresenter.imageView.layerManager;
                TextLayer textLayer = layerManager.getOrCreateTextLayer();
                textLayer.typeface = typeface;
                textLayer.requestRender();
                layerManager.notifyChanged();
            }
        }
    }

    /**
     * Shows sourceBitmap with the chosen fill after clearing layers. The field sourceBitmap keeps
     * its reference, so a later Back shows the image without the fill.
     */
    @Override
    public final void onBackgroundSelected(
            final int fillNumber) {
        // Only positive numbers are applied. The number picks the drawable by name, so 3 loads
        // fill_3.
        if (fillNumber > 0){
            jp.co.cyberagent.android.gpuimage.c backgroundTexture = new jp.co.cyberagent.android.gpuimage.c();
            Bitmap fillBitmap = BitmapFactory.decodeResource(getResources(),
                    getResources().getIdentifier("fill_" + fillNumber, "drawable", getPackageName()));
            backgroundTexture.a(fillBitmap);
            a_2 gpuImage = new a_2(EditorActivity.this);
            gpuImage.c = sourceBitmap;
            gpuImage.a_4.a(gpuImage.c);
            gpuImage.a();
            gpuImage.b = backgroundTexture;
            gpuImage.a_4.a(gpuImage.b);
            gpuImage.a();
            gpuImage.a();
            Bitmap bitmap = gpuImage.a(gpuImage.c);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            editorPresenter.clearLayers();
            editorPresenter.setMainImage(bitmap);
            showSubMenu();
        }
    }

    /**
     * Opens the saved-image screen with the exported path and closes this one.
     */
    protected void openSavedImage(String editedImagePath) {
        SuccessfullySavedImage_.builder(this).setEditedImagePath(editedImagePath).start();
        finish();
    }

    /**
     * Shows the edit box, starts live updates of the image text and asks for the keyboard; the
     * argument is only logged.
     */
    @Override
    public final void onTextEdit(final String layerTextContent) {
        Log.d("EditorActivity", "showEditTextWithText() called with: layerTextContent = [" + layerTextContent + "]");
        editText.setVisibility(View.VISIBLE);
        // From here each change replaces the whole text shown on the image. showMainMenu and
        // onBackgroundTouched remove the watcher again.
        editText.addTextChangedListener(textWatcher);

        editText.requestFocus();
        // show keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Order matters: the menu needs recyclerView, loadImage needs editorPresenter, and updateImage
     * uses the presenter's image view.
     */
    public final void initEditor() {
        setupMainMenu();

        imageShowView = (ImageShowView) findViewById(R.id.image_show_view);
        findViewById(R.id.preview_view);

        editorPresenter = new ImageViewPresenter(this, imageShowView, this);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        trackScreen("Image Editing");
        loadImage();
    }

    /**
     * Pushes the full text of the box onto the image on each change; onTextEdit adds it.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            editorPresenter.imageView.setTextContent(editText.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Decodes imagePath and turns it upright from its EXIF tag. Filter previews are then built
     * from the upright image before it is shown, so previews and image match.
     */
    public void loadImage() {
        sourceBitmap = BitmapFactory.decodeFile(imagePath);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);

        try {
            Bitmap bitmap = sourceBitmap;
            ExifInterface editedExif = new ExifInterface(imagePath);
            int orientation = editedExif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the listed tags change the bitmap; other values leave it as decoded. Example:
            // ROTATE_90 turns the image 90 degrees clockwise and swaps its width and height.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    bitmap = flipBitmap(bitmap, true, false);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateBitmap(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    bitmap = flipBitmap(bitmap, false, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateBitmap(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateBitmap(bitmap, 270);
                    break;
            }

            sourceBitmap = bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        buildFilterThumbnails();

        updateImage(sourceBitmap);
    }

    /**
     * Refills filterItems in place: a Back entry, then six previews, one for each drawable fill_1
     * to fill_6, labelled filterNames[0] to filterNames[5]. Any exception ends the loop and leaves
     * the list partly filled.
     */
    public void buildFilterThumbnails() {
        try {
            filterItems.clear();
            // Scaled to 64x64 without keeping the aspect ratio, so a 4000x3000 image is squeezed.
            thumbnailBitmap = Bitmap.createScaledBitmap(sourceBitmap, 64, 64, false);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);

            // The thumbnail is handed only to an adapter that already exists.
            if (categoryAdapter != null) {
                categoryAdapter.thumbnail = thumbnailBitmap;
            }
            PhotoItem backFilter = new PhotoItem();
            backFilter.label = "Back";
            // For this Back entry, width holds the icon drawable id and height holds the code 85.
            backFilter.width = R.drawable.ic_backtomenu;
            backFilter.title = "Back";
            backFilter.height = 85;
            filterItems.add(backFilter);
            for (int i = 1; i <= 6; i++) {
                PhotoItem photoItem = new PhotoItem();
                jp.co.cyberagent.android.gpuimage.c backgroundTexture = new jp.co.cyberagent.android.gpuimage.c();
                Bitmap fillBitmap = BitmapFactory.decodeResource(getResources(),
                        getResources().getIdentifier("fill_" + i, "drawable", getPackageName()));
                backgroundTexture.a(fillBitmap);
                jp.co.cyberagent.android.gpuimage.d filter = new jp.co.cyberagent.android.gpuimage.d(backgroundTexture);
                filter.a(thumbnailBitmap);
                g gpuImage = new g(100, 100);
                gpuImage.a(filter);
                gpuImage.a();
                // Each preview is marked with code 81 and takes its bitmap from the last call
                // below.
                photoItem.index = 81;
                photoItem.label = filterNames[i - 1];
                photoItem.bitmap = gpuImage.a();
                filterItems.add(photoItem);
            }
            byteArrayOutputStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Starts the screen on the main menu shown in a horizontal list.
     */
    protected void setupMainMenu() {
        currentItems = buildMainCategoryItems();
        setupRecyclerView();
    }

    public void setupRecyclerView() {
        categoryAdapter = getCategoryAdapter(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(categoryAdapter);
    }

    /**
     * Hides the edit box and keyboard if they are shown, stops live text updates, and returns to
     * the main menu layout; layers stay as they are.
     */
    @Override
    public final void onBackgroundTouched() {
        Logger.logDebug("hideSubToolbar() called with: hide = [" + "true" + "]");
        if (editText.getVisibility() == View.VISIBLE) {
            editText.requestFocus();
            editText.setVisibility(View.GONE);
            hideKeyboard(editText);
            editText.removeTextChangedListener(textWatcher);
        }
        showMainMenu();
    }

    @Override
    public final void onTextLayerSelected() {
        hideKeyboard(editText);
    }

    /**
     * Returns to the main menu and shows sourceBitmap again without layers.
     */
    @Override
    public void onBackClick(int category) {
        backPressedOnce = false;
        currentItems = buildMainCategoryItems();
        recyclerView.setAdapter(getCategoryAdapter(true));
        toolbarLayout.setBackgroundColor(defaultBackgroundColor);
        showMainMenu();
        editorPresenter.clearLayers();
        editorPresenter.setMainImage(sourceBitmap);
    }

    /**
     * With a current item, a copy of it is replayed through onItemClick as a Back entry, so its
     * effectId picks the destination: after placing a sticker (86) the category list shows, and
     * after picking a frame or font (85) the main menu shows. At the main menu the first press
     * shows a toast and the second closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (currentItem != null) {
            currentItem = currentItem.copy();
            currentItem.uri = "Back";
            onItemClick(currentItem);
        } else {
            if (!backPressedOnce) {
                Toast.makeText(this, "Press again to exit", Toast.LENGTH_LONG).show();
                backPressedOnce = !backPressedOnce;
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Restores the committed image, then backs out one level. backPressedOnce is cleared first so
     * that, at the main menu, the inner onBackPressed shows the toast rather than closing.
     */
    public void onCancelClick(View view) {
        backPressedOnce = false;
        hideKeyboard(editText);
        editorPresenter.clearLayers();
        editorPresenter.setMainImage(sourceBitmap);
        onBackPressed();
        showMainMenu();
    }

    /**
     * Renders the view through saveProgress. In the callback the rendered bitmap becomes
     * sourceBitmap, previews are rebuilt from it and layers are cleared, so later Backs return to
     * this committed state instead of the loaded photo.
     */
    public void onDoneClick(View view) {
        Log.d("EditorActivity", "onDoneClick() called with: view = [" + view + "]");
        PhotoExporter.BitmapCallback fileExportCallback = new PhotoExporter.BitmapCallback() {
            @Override
            public final void onBitmapReady(Bitmap bitmap) {
                Log.d("EditorActivity", "savedProgress() called with: bitmap = [" + bitmap + "]");
                hideKeyboard(editText);
                sourceBitmap = bitmap;
                buildFilterThumbnails();
                showMainCategories();
                showMainMenu();
                editorPresenter.clearLayers();
                editorPresenter.setMainImage(sourceBitmap);
            }
        };
        ImageViewPresenter presenter = editorPresenter;
        Log.d(presenter.logTag, "saveProgress() called with: activity = [" + this + "], fileExportCallback = [" + fileExportCallback + "]");
        presenter.photoExporter.saveProgress(this, presenter.imageView, false, fileExportCallback);
    }

    /**
     * Save and share follow the same path: export, then open the saved-image screen with the file
     * path and close this screen.
     */
    public void onSaveClick(View view) {
        exportImage(new PhotoExporter.ExportCallback() {
            @Override
            public final void onExported(String exportedPath) {
                Logger.logDebug("saved image:" + exportedPath);
                openSavedImage(exportedPath);
            }
        });
    }

    public void onShareClick(View view) {
        exportImage(new PhotoExporter.ExportCallback() {
            @Override
            public final void onExported(String exportedPath) {
                Logger.logDebug("saved image:" + exportedPath);
                openSavedImage(exportedPath);
            }
        });
    }
}
