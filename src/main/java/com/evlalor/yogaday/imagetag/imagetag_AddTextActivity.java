/*
 * Lets the user type a message and style its preview, then hands the result back to the screen
 * that started it. Incoming extras seed the text, the gradient index and the colors. Saved
 * preferences fill in the font, text color and background when those fields are still unset. Every
 * edit, font pick, gradient step or background choice is applied at once to the preview TextView,
 * and font and color picks are also written to the default SharedPreferences so later launches
 * start from them. The add menu item packs the text, colors and gradient pair into a result Intent
 * and finishes; an empty message only shows a toast.
 */
package com.evlalor.yogaday.imagetag;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.evlalor.yogaday.R;
import com.evlalor.yogaday.imagetag.pojo.imagetag_GradientColor;

import java.util.ArrayList;

/**
 * Single screen that owns all editing state; the fields below are read and written by the
 * listeners wired in initView, by the picker dialogs and by addTextView.
 */
public class imagetag_AddTextActivity extends AppCompatActivity {

    ImageView img_changeTextColor, img_changeBackgroudColor,img_changeFont;
    EditText edt_message;
    TextView txt_viewText;
    SharedPreferences prefs;
    String fontName = "";
    /**
     * Color ints that are unset while no color is chosen yet: -1 for the text color, transparent
     * for the background, which no pick on the opaque wheel gives, so opaque white (-1) stays a
     * background choice. While a field is unset, initView shows the saved preference or a default
     * instead, and addTextView leaves the matching extra out of the result.
     */
    private int txtColor = -1, txtBackgroundColor = Color.TRANSPARENT;
    /**
     * Starting message from the caller's addText extra, shown in both the editor and the preview.
     */
    private String addText = "";
    /**
     * Gradient pairs filled once by loadGradient; indexColor selects one, so it must stay between
     * 0 and size-1, which is 0 to 13 with the 14 pairs added.
     */
    private ArrayList<imagetag_GradientColor> arrayList_gradient = new ArrayList<>();

    /**
     * Hex strings of the pair last applied by setGradient, returned to the caller as firstColor
     * and secondColor.
     */
    private String firstColor = "";
    private String secondColor = "";
    /**
     * Position in arrayList_gradient; it may come from the caller and is advanced by the text
     * color button, wrapping back to 0.
     */
    private int indexColor = 0;


    /**
     * Order matters: setContentView must run before initView so findViewById finds the views. The
     * extras are read before initView so the fields are seeded. loadGradient must run before
     * initView, because initView ends with setGradient, which indexes the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.imagetag_background_theme));

        // The action bar and status bar are styled before the layout is inflated.
        imagetag_Utility.setStatusBarGradient(imagetag_AddTextActivity.this);
        setContentView(R.layout.imagetag_activity_add_text);
        // Default shared preferences hold the PRE_TEXTFONT, PRE_TEXTCOLOR and PRE_BACKGROUNDCOLOR
        // choices across launches.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        setTitle("Add Message");
        // Extras are read only when some exist. When any extra is present, a missing text color
        // extra becomes the white resource color, which is -1 as well, and a missing background
        // extra stays unset. The caller's indexColor must lie within the gradient list, or
        // setGradient fails on the lookup.
        if (getIntent().getExtras() != null) {
            indexColor = getIntent().getIntExtra("indexColor", 0);
            addText = getIntent().getStringExtra("addText");
            txtColor = getIntent().getIntExtra("txtColorString", getResources().getColor(R.color.white));
            txtBackgroundColor = getIntent().getIntExtra("txtBackGroundColorString", Color.TRANSPARENT);
        }

        loadGradient();
        initView();

        initAds();
    }



    //-------- initialize ads
    private void initAds() {

        // Initializes the ads SDK with the app id string, then requests a banner for
        // adView_addText with the shared test-device key so that device gets test ads.
        MobileAds.initialize(this, getResources().getString(R.string.ads_id));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(imagetag_Utility.AdTestKey)
                .build();

        AdView adView = findViewById(R.id.adView_addText);
        adView.loadAd(adRequest);
    }

    /**
     * Fills the fixed table of start and end colors used for the preview's text gradient, each in
     * the #RRGGBB form that Color.parseColor accepts. It runs once from onCreate; calling it again
     * would append the same pairs a second time and lengthen the cycle.
     */
    private void loadGradient() {

        arrayList_gradient.add(new imagetag_GradientColor("#ec2c78", "#f2c211"));
        arrayList_gradient.add(new imagetag_GradientColor("#F095FF", "#F64848"));
        arrayList_gradient.add(new imagetag_GradientColor("#F095FF", "#F64848"));
        arrayList_gradient.add(new imagetag_GradientColor("#E8C3FD", "#86C5FC"));
        arrayList_gradient.add(new imagetag_GradientColor("#EAFCED", "#FFFCFC"));
        arrayList_gradient.add(new imagetag_GradientColor("#64A1FF", "#BBFCFE"));
        arrayList_gradient.add(new imagetag_GradientColor("#9ABDEB", "#80F9B7"));
        arrayList_gradient.add(new imagetag_GradientColor("#FC7B7B", "#A6C1FF"));
        arrayList_gradient.add(new imagetag_GradientColor("#D278F2", "#FCC989"));
        arrayList_gradient.add(new imagetag_GradientColor("#D278F2", "#FCC989"));
        arrayList_gradient.add(new imagetag_GradientColor("#9DBFFD", "#C4ECFB"));
        arrayList_gradient.add(new imagetag_GradientColor("#F5D961", "#FE9C88"));
        arrayList_gradient.add(new imagetag_GradientColor("#FF8EB2", "#97E69F"));
        arrayList_gradient.add(new imagetag_GradientColor("#F2994A", "#F2C94C"));

    }

    /**
     * Binds the views and seeds the editor and the preview with addText. It then restores the font
     * and colors, wires the buttons and the live text mirror, and applies the current gradient
     * last.
     */
    private void initView() {


        txt_viewText = findViewById(R.id.txt_viewText);
        edt_message = findViewById(R.id.edt_message);
        img_changeTextColor = findViewById(R.id.img_changeTextColor);
        img_changeBackgroudColor = findViewById(R.id.img_changeBackgroudColor);
        img_changeFont = findViewById(R.id.img_changeFont);

        txt_viewText.setText(addText);
        edt_message.setText(addText);

        // Anton is the fallback font when no font has been saved yet.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Anton-Regular.ttf");

        // PRE_TEXTFONT holds an asset path written by the font dialog, such as
        // fonts/Oswald-Regular.ttf; an empty value means nothing has been saved yet.
        if (prefs.getString("PRE_TEXTFONT", "").equalsIgnoreCase("")) {
                txt_viewText.setTypeface(type);

        }else {
            txt_viewText.setTypeface(Typeface.createFromAsset(getAssets(), prefs.getString("PRE_TEXTFONT", "")));

        }

        img_changeFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelectFont();
            }
        });

        img_changeTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps to the next gradient pair and wraps. With 14 pairs, index 13 becomes 14,
                // which exceeds 13, so it resets to 0.
                indexColor++;
                if (indexColor > arrayList_gradient.size() - 1) {
                    indexColor = 0;
                }
                setGradient();

            }
        });

        // Opens the background picker; the chosen color is saved and applied in that dialog's OK
        // handler, not here.
        img_changeBackgroudColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_colorBackGround();
            }
        });

        // Text color order: the caller's value, then the saved PRE_TEXTCOLOR, then white.
        // setGradient later puts a shader on the same paint, and Android draws the glyphs with the
        // shader instead of the solid color.
        try {
            if (txtColor == -1) {
                // -1 is the marker for no saved color. Because the key is known to exist here, the
                // white default in the second read is never used.
                if (prefs.getInt("PRE_TEXTCOLOR", -1) != -1) {
                    txt_viewText.setTextColor(prefs.getInt("PRE_TEXTCOLOR", getResources().getColor(R.color.white)));
                } else {
                    txt_viewText.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                txt_viewText.setTextColor(txtColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Background order: the caller's value, then the saved PRE_BACKGROUNDCOLOR, then
        // transparent.
        try {
            if (txtBackgroundColor == Color.TRANSPARENT) {
                if (prefs.contains("PRE_BACKGROUNDCOLOR")) {

                    txt_viewText.setBackgroundColor(prefs.getInt("PRE_BACKGROUNDCOLOR", getResources().getColor(android.R.color.transparent)));

                } else {
                    txt_viewText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            } else {
                txt_viewText.setBackgroundColor(txtBackgroundColor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Mirrors every keystroke into the preview; only onTextChanged needs a body.
        edt_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Copies the whole current text, not just the changed range, so the preview always
                // matches the editor.
                txt_viewText.setText(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Runs after the colors and listeners are set, so the gradient shader is the last styling
        // applied before the screen shows.
        setGradient();

    }

    /**
     * Builds a vertical LinearGradient from the pair at indexColor and puts it on the preview's
     * paint; indexColor must be a valid index. With angle 90 and r 100, y2 = 0 + 100·sin 90° = 100
     * and x2 = 100·cos 90°, which is about 0. The gradient therefore runs from (0,0) to about
     * (0,200), and CLAMP holds the end colors beyond that span.
     */
    private void setGradient() {

        // Stored so that addTextView can return the applied pair to the caller.
        firstColor = arrayList_gradient.get(indexColor).getFirstColor();
        secondColor = arrayList_gradient.get(indexColor).getSecondColor();

        double angle = 90;
        float r = 100;
        float y1 = 0;
        float x1 = 0;
        float y2 = (float) (y1 + (r * Math.sin(Math.toRadians(angle))));
        float x2 = (float) (x1 + (r * Math.cos(Math.toRadians(angle))));
        // Doubling y2 spreads the gradient over 200 px instead of 100.
        float height = 2 * y2;
        Shader mShader;
        mShader = new LinearGradient(x1, y1, x2, height,
                Color.parseColor(arrayList_gradient.get(indexColor).getFirstColor()),
                Color.parseColor(arrayList_gradient.get(indexColor).getSecondColor()),
                Shader.TileMode.CLAMP);
        // Setting the text again after the shader swap makes the view redraw with the new shader.
        // It also copies the editor's current text into the preview.
        txt_viewText.getPaint().setShader(mShader);
        txt_viewText.setText(edt_message.getText().toString());
    }


    /**
     * Opens a color wheel for the text color, starting from txtColor or, when that is -1,
     * from the saved PRE_TEXTCOLOR or white. OK stores the pick in the field and in preferences
     * and sets it on the preview. Cancel and live selection do nothing, so nothing changes until
     * OK is pressed.
     */
    private void dialog_color() {
        try{
            if (txtColor == -1) {
                if (prefs.getInt("PRE_TEXTCOLOR", -1) != -1) {
                    txtColor = prefs.getInt("PRE_TEXTCOLOR", getResources().getColor(R.color.white));
                } else {
                    txtColor = getResources().getColor(R.color.white);
                }
            }


        }catch (Exception e){e.printStackTrace();}



        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(txtColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        txtColor = selectedColor;
                        // commit() writes at once, so the saved color is stored before the preview
                        // is updated.
                        prefs.edit().putInt("PRE_TEXTCOLOR", selectedColor).commit();
                        txt_viewText.setTextColor(selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    /**
     * Same flow as dialog_color, but for the preview background and the PRE_BACKGROUNDCOLOR key.
     * When nothing is set, the wheel starts at white, while the preview's own default is
     * transparent.
     */
    private void dialog_colorBackGround() {


        try{
            if (txtBackgroundColor == Color.TRANSPARENT) {
                if (prefs.contains("PRE_BACKGROUNDCOLOR")) {
                    txtBackgroundColor = prefs.getInt("PRE_BACKGROUNDCOLOR", getResources().getColor(R.color.white));
                    if(txtBackgroundColor == Color.TRANSPARENT){
                        txtBackgroundColor = getResources().getColor(R.color.white);
                    }
                } else {
                    txtBackgroundColor = getResources().getColor(R.color.white);
                }
            }
        }catch (Exception e){e.printStackTrace();}



        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(txtBackgroundColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Keeping the pick in the field means a later addTextView returns it and a
                        // reopened picker starts from it.
                        txtBackgroundColor = selectedColor;
                        prefs.edit().putInt("PRE_BACKGROUNDCOLOR", selectedColor).commit();
                        txt_viewText.setBackgroundColor(selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    /**
     * Returns true so that the inflated menu, which holds action_add, is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.imagetag_add_text, menu);
        return true;
    }

    /**
     * Only action_add is handled here; all other items fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_add) {
            addTextView();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks and returns the edited message. The emptiness check does not trim, so a message of
     * only spaces passes here, even though the font dialog treats such text as blank.
     */
    private void addTextView() {


        if(edt_message.getText().toString().isEmpty()){

            Toast.makeText(imagetag_AddTextActivity.this,"Please type message",Toast.LENGTH_SHORT).show();

        }else {
            Intent intent = new Intent();
            // Colors still unset are left out, so the caller can tell that none was chosen.
            if (txtColor != -1) {
                intent.putExtra("txtColorString", txtColor);
            }
            if (txtBackgroundColor != Color.TRANSPARENT) {
                intent.putExtra("txtBackGroundColorString", txtBackgroundColor);
            }
            // These are always filled, because initView runs setGradient before any menu click can
            // happen.
            intent.putExtra("firstColor", firstColor);
            intent.putExtra("secondColor", secondColor);
            intent.putExtra("indexColor", indexColor);
            // The result key AddText_text differs from the addText key read on launch, so callers
            // must use both names.
            intent.putExtra("AddText_text", edt_message.getText().toString());

            // RESULT_OK tells the caller the extras are valid; finish returns control to it.
            setResult(RESULT_OK, intent);
            finish();
        }


    }


    /**
     * Shows a dialog that lists fifteen bundled fonts, each previewing the current message in its
     * own typeface. Tapping one saves its asset path to PRE_TEXTFONT, applies it to the preview
     * and dismisses the dialog. The saved path is what initView loads on the next launch.
     */
    void dialogSelectFont() {

        // Declared final so the click listeners below can dismiss it.
        final Dialog dialog = new Dialog(imagetag_AddTextActivity.this);
        dialog.setContentView(R.layout.imagetag_dialog_font);
        dialog.setTitle("Pick up font");


        TextView antonRegular = dialog.findViewById(R.id.antonRegular);
        TextView bellefair = dialog.findViewById(R.id.bellefair);
        TextView cookie = dialog.findViewById(R.id.cookie);
        TextView dancingScript = dialog.findViewById(R.id.dancingScript);
        TextView greateVibes = dialog.findViewById(R.id.greateVibes);
        TextView indieFlower = dialog.findViewById(R.id.indieFlower);
        TextView lobsterRegular = dialog.findViewById(R.id.lobsterRegular);
        TextView openSansCondensed = dialog.findViewById(R.id.openSansCondensed);
        TextView oswald = dialog.findViewById(R.id.oswald);
        TextView pacifico = dialog.findViewById(R.id.pacifico);
        TextView poiretOne = dialog.findViewById(R.id.poiretOne);
        TextView roboto = dialog.findViewById(R.id.roboto);
        TextView sacramento = dialog.findViewById(R.id.sacramento);
        TextView slabo = dialog.findViewById(R.id.slabo);
        TextView yellowtail = dialog.findViewById(R.id.yellowtail);

        // Each row gets the typeface it names, so the list itself shows how the message will look
        // in that font.
        Typeface antonRegulars = Typeface.createFromAsset(getAssets(), "fonts/Anton-Regular.ttf");
        Typeface bellefairs = Typeface.createFromAsset(getAssets(), "fonts/Bellefair-Regular.ttf");
        Typeface cookies = Typeface.createFromAsset(getAssets(), "fonts/Cookie-Regular.ttf");
        Typeface dancingScripts = Typeface.createFromAsset(getAssets(), "fonts/DancingScript-Regular.ttf");
        Typeface greateVibess = Typeface.createFromAsset(getAssets(), "fonts/GreatVibes-Regular.ttf");
        Typeface indieFlowers = Typeface.createFromAsset(getAssets(), "fonts/IndieFlower.ttf");
        Typeface lobsterRegulars = Typeface.createFromAsset(getAssets(), "fonts/Lobster-Regular.ttf");
        Typeface openSans = Typeface.createFromAsset(getAssets(), "fonts/OpenSansCondensed-LightItalic.ttf");
        Typeface oswalds = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Regular.ttf");
        Typeface pacificos = Typeface.createFromAsset(getAssets(), "fonts/Pacifico-Regular.ttf");
        Typeface poiretOnes = Typeface.createFromAsset(getAssets(), "fonts/PoiretOne-Regular.ttf");
        Typeface robotos = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface sacramentos = Typeface.createFromAsset(getAssets(), "fonts/Sacramento-Regular.ttf");
        Typeface slabos = Typeface.createFromAsset(getAssets(), "fonts/Slabo27px-Regular.ttf");
        Typeface yellowtails = Typeface.createFromAsset(getAssets(), "fonts/Yellowtail-Regular.ttf");


        antonRegular.setTypeface(antonRegulars);
        bellefair.setTypeface(bellefairs);
        cookie.setTypeface(cookies);
        dancingScript.setTypeface(dancingScripts);
        greateVibes.setTypeface(greateVibess);
        indieFlower.setTypeface(indieFlowers);
        lobsterRegular.setTypeface(lobsterRegulars);
        openSansCondensed.setTypeface(openSans);
        oswald.setTypeface(oswalds);
        pacifico.setTypeface(pacificos);
        poiretOne.setTypeface(poiretOnes);
        roboto.setTypeface(robotos);
        sacramento.setTypeface(sacramentos);
        slabo.setTypeface(slabos);
        yellowtail.setTypeface(yellowtails);

        // Blank or whitespace-only input gets a fixed sample string so every row still shows some
        // glyphs.
        if(edt_message.getText().toString().trim().isEmpty()){
            antonRegular.setText("abcdefghijk");
            bellefair.setText("abcdefghijk");
            cookie.setText("abcdefghijk");
            dancingScript.setText("abcdefghijk");
            greateVibes.setText("abcdefghijk");
            indieFlower.setText("abcdefghijk");
            lobsterRegular.setText("abcdefghijk");
            openSansCondensed.setText("abcdefghijk");
            oswald.setText("abcdefghijk");
            pacifico.setText("abcdefghijk");
            poiretOne.setText("abcdefghijk");
            roboto.setText("abcdefghijk");
            sacramento.setText("abcdefghijk");
            slabo.setText("abcdefghijk");
            yellowtail.setText("abcdefghijk");
        }else {
            // Otherwise the preview's text is used, which the text watcher keeps equal to the
            // editor's text.
            antonRegular.setText(txt_viewText.getText().toString());
            bellefair.setText(txt_viewText.getText().toString());
            cookie.setText(txt_viewText.getText().toString());
            dancingScript.setText(txt_viewText.getText().toString());
            greateVibes.setText(txt_viewText.getText().toString());
            indieFlower.setText(txt_viewText.getText().toString());
            lobsterRegular.setText(txt_viewText.getText().toString());
            openSansCondensed.setText(txt_viewText.getText().toString());
            oswald.setText(txt_viewText.getText().toString());
            pacifico.setText(txt_viewText.getText().toString());
            poiretOne.setText(txt_viewText.getText().toString());
            roboto.setText(txt_viewText.getText().toString());
            sacramento.setText(txt_viewText.getText().toString());
            slabo.setText(txt_viewText.getText().toString());
            yellowtail.setText(txt_viewText.getText().toString());
        }


        // The path saved to preferences must match the asset loaded just below, since initView
        // reloads that stored path on the next launch.
        antonRegular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs.edit().putString("PRE_TEXTFONT", "fonts/Anton-Regular.ttf").commit();
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Anton-Regular.ttf");
                txt_viewText.setTypeface(face);

                dialog.dismiss();
            }
        });

        bellefair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs.edit().putString("PRE_TEXTFONT", "fonts/Bellefair-Regular.ttf").commit();
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Bellefair-Regular.ttf");
                txt_viewText.setTypeface(face);

                dialog.dismiss();
            }
        });

        cookie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs.edit().putString("PRE_TEXTFONT", "fonts/Cookie-Regular.ttf").commit();

                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Cookie-Regular.ttf");
                txt_viewText.setTypeface(face);
                dialog.dismiss();
            }
        });

        dancingScript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs.edit().putString("PRE_TEXTFONT", "fonts/DancingScript-Regular.ttf").commit();
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/DancingScript-Regular.ttf");
                txt_viewText.setTypeface(face);

                dialog.dismiss();
            }
        });

        greateVibes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs.edit().putString("PRE_TEXTFONT", "fonts/GreatVibes-Regular.ttf").commit();
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/GreatVibes-Regular.ttf");
                txt_viewText.setTypeface(face);

                dialog.dismiss();
            }
        });

        indieFlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs.edit().putString("PRE_TEXTFONT", "fonts/IndieFlower.ttf").commit();
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/IndieFlower.ttf");
                txt_viewText.setTypeface(face);

                dialog.dismiss();
            }
        });

        lobsterRegular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs.edit().putString("PRE_TEXTFONT", "fonts/Lobster-Regular.ttf").commit();
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Lobster-Regular.ttf");
                txt_viewText.setTypeface(face);

                dialog.dismiss();
            }
        });

        openSansCondensed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs.edit().putString("PRE_TEXTFONT", "fonts/OpenSansCondensed-LightItalic.ttf").commit();

                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/OpenSansCondensed-LightItalic.ttf");
                txt_viewText.setTypeface(face);

                dialog.dismiss();
            }
        });

        oswald.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs.edit().putString("PRE_TEXTFONT", "fonts/Oswald-Regular.ttf").commit();
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Regular.ttf");
                txt_viewText.setTypeface(face);

                dialog.dismiss();
            }
        });

        pacifico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs.edit().putString("PRE_TEXTFONT", "fonts/Pacifico-Regular.ttf").commit();
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Pacifico-Regular.ttf");
                txt_viewText.setTypeface(face);

                dialog.dismiss();
            }
        });

        poiretOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs.edit().putString("PRE_TEXTFONT", "fonts/PoiretOne-Regular.ttf").commit();
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/PoiretOne-Regular.ttf");
                txt_viewText.setTypeface(face);

                dialog.dismiss();
            }
        });

        roboto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs.edit().putString("PRE_TEXTFONT", "fonts/Roboto-Regular.ttf").commit();
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                txt_viewText.setTypeface(face);

                dialog.dismiss();
            }
        });

        sacramento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs.edit().putString("PRE_TEXTFONT", "fonts/Sacramento-Regular.ttf").commit();
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Sacramento-Regular.ttf");
                txt_viewText.setTypeface(face);

                dialog.dismiss();
            }
        });

        slabo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs.edit().putString("PRE_TEXTFONT", "fonts/Slabo27px-Regular.ttf").commit();
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Slabo27px-Regular.ttf");
                txt_viewText.setTypeface(face);

                dialog.dismiss();
            }
        });

        yellowtail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                prefs.edit().putString("PRE_TEXTFONT", "fonts/Yellowtail-Regular.ttf").commit();

                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Yellowtail-Regular.ttf");
                txt_viewText.setTypeface(face);

                dialog.dismiss();
            }
        });


        // All listeners are attached before showing. The dialog stays open until a font is tapped
        // or the dialog is cancelled.
        dialog.show();

    }

}
