/*
 * Runs the wallpaper's settings screen, where the user picks a background from a bundled grid or
 * the gallery, a particle set through radio buttons, and a twinkle switch. Background and particle
 * choices end by opening the system live-wallpaper chooser for PetelsWallpaperService. The choices
 * are kept in public static fields rather than in the intent, so they belong to the process, not
 * to one activity instance. Each particle select method cancels touchDialog, so openTouchDialog
 * must have run first. A gallery pick has to pass a storage-permission check before
 * onActivityResult decodes the image.
 */
package allah.allah.allahlivewallpaper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MainActivity extends AppCompatActivity {

    /**
     * Replaced each time openTouchDialog runs, so the select methods always cancel the most
     * recently opened dialog.
     */
    public Dialog touchDialog;
    /**
     * Becomes true once a gallery photo is the background and false once a bundled image is picked
     * from the grid.
     */
    public static Boolean isGallerySelected=false;
    /**
     * This is an instance field, so it starts at allah1 again in each new activity, while the
     * decoded bitmap in backgroundImage is static and survives.
     */
    public int selectBack=R.mipmap.allah1;
    public int selectframe=R.mipmap.trans;
    /**
     * Matched in onRequestPermissionsResult to recognise the storage request.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Holds 33 bundled backgrounds. A grid position indexes this array directly, so the order here
     * is the order shown.
     */
    private Integer[] backgroundImages = { R.mipmap.allah0,R.mipmap.allah1, R.mipmap.allah2,R.mipmap.allah3, R.mipmap.allah4, R.mipmap.allah5, R.mipmap.allah6, R.mipmap.allah7, R.mipmap.allah8, R.mipmap.allah9, R.mipmap.allah10, R.mipmap.allah11,R.mipmap.allah12, R.mipmap.allah13, R.mipmap.allah14, R.mipmap.allah15, R.mipmap.allah16, R.mipmap.allah17, R.mipmap.allah18, R.mipmap.allah19,R.mipmap.allah20, R.mipmap.allah21, R.mipmap.allah22, R.mipmap.allah23, R.mipmap.allah24, R.mipmap.allah25, R.mipmap.allah26, R.mipmap.allah27, R.mipmap.allah28, R.mipmap.allah29, R.mipmap.allah30,R.mipmap.allah31,R.mipmap.allah32, };
    /**
     * Holds either a decoded bundled resource or a 720x1280 gallery image, whichever was chosen
     * last.
     */
    public static Bitmap backgroundImage ;

    /**
     * Every particle set holds six resource ids, so any set can take the place of another in
     * selectedparticle or twinklinstar with the same length.
     */
    public static Integer[] starpng ={
            R.mipmap.star1,R.mipmap.star2, R.mipmap.star3, R.mipmap.star4, R.mipmap.star5, R.mipmap.star6 };

    public static Integer[] allahpng ={
            R.mipmap.alah1, R.mipmap.alah2, R.mipmap.alah3, R.mipmap.alah4, R.mipmap.alah5, R.mipmap.alah6 };

    public static Integer[] moonpng ={
            R.mipmap.moon1, R.mipmap.moon2, R.mipmap.moon3, R.mipmap.moon4, R.mipmap.moon5, R.mipmap.moon6 };

    public static Integer[] normalheartpng ={
            R.mipmap.heart1, R.mipmap.heart2, R.mipmap.heart3, R.mipmap.heart4, R.mipmap.heart5, R.mipmap.heart6 };

    public static Integer[] threeDheart ={
            R.mipmap.my1, R.mipmap.my2, R.mipmap.my3, R.mipmap.my4, R.mipmap.my5, R.mipmap.my6};

    /**
     * Mixes ids taken from the other sets instead of having images of its own.
     */
    public static Integer[] allcombinedpng ={
            R.mipmap.my5, R.mipmap.alah1, R.mipmap.moon5,R.mipmap.moon1, R.mipmap.alah2, R.mipmap.star3 };

    public static Integer[] colorfulstarpng ={
            R.mipmap.color1, R.mipmap.color2, R.mipmap.color3, R.mipmap.color4, R.mipmap.color5, R.mipmap.color6 };

    /**
     * Six copies of one id, used for the off state of the twinkle switch and for the nothing
     * option.
     */
    public static Integer[] nopng ={
            R.mipmap.noimage, R.mipmap.noimage, R.mipmap.noimage,R.mipmap.noimage, R.mipmap.noimage, R.mipmap.noimage };



    /**
     * Always holds starpng or nopng after onCreate, and onCreate compares it by reference to
     * restore the switch.
     */
    public static Integer[] twinklinstar;
    /**
     * Points to one of the set arrays above; it is null only until onCreate first runs.
     */
    public static Integer[] selectedparticle;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Twinkle starts off and the Allah particle set is the default; the switch below changes
        // only twinklinstar. A screen opened again keeps the choices already made.
        if (twinklinstar == null) twinklinstar=nopng;
        if (selectedparticle == null) selectedparticle=allahpng;
        if (backgroundImage == null) backgroundImage =BitmapFactory.decodeResource(getResources(), selectBack);



        Switch simpleSwitch = findViewById(R.id.twinkle);
        // The checked state is restored before the listener is attached, so this call does not
        // fire onCheckedChanged.
        simpleSwitch.setChecked(twinklinstar == starpng);
        simpleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    twinklinstar =starpng;
                }else{
                    twinklinstar=nopng;
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // Both ifs are tested on their own, and super still runs afterwards for every item,
        // handled or not.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-vendor.example/policy.html"));
            startActivity(intent);
        }
        if (id == R.id.action_disclaimer) {

            showDisclaimerDialog();

        }

        return super.onOptionsItemSelected(item);
    }


    public void showDisclaimerDialog(){

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("All Pictures and quotes used in this Application have been taken from the Internet. If any company,person has copyright to any particular picture and wants it to be removed from the App, Please mail us at contact@app-vendor.example with the specific Picture. We will instantly comply.");
        // The empty listener is enough, because an AlertDialog button dismisses the dialog by
        // itself.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // Create the AlertDialog object and show it
        builder.create().show();
    }

    /**
     * Opens the chooser straight away and changes none of the stored choices.
     */
    public void setWallpaper(View view) {

        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, PetelsWallpaperService.class));
        startActivity(intent);

    }


    /**
     * Only opens the background grid; the choice itself is made in that dialog's click listener.
     */
    public void setFlag(View view) {


       showbackgroundImages();


    }

    /**
     * Each select method below follows the same order: store the set, open the live-wallpaper
     * chooser, then cancel touchDialog.
     */
    public void selectStar(){

        selectedparticle=starpng;
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, PetelsWallpaperService.class));
        startActivity(intent);
        touchDialog.cancel();
    }

    public void selectMoon(){
        selectedparticle=moonpng;
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, PetelsWallpaperService.class));
        startActivity(intent);
        touchDialog.cancel();
    }

    public void selectnormalHeart(){
        selectedparticle=normalheartpng;
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, PetelsWallpaperService.class));
        startActivity(intent);
        touchDialog.cancel();
    }

    public void allCombined(){
        selectedparticle=allcombinedpng;
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, PetelsWallpaperService.class));
        startActivity(intent);
        touchDialog.cancel();
    }

    public void selectAllah(){
        selectedparticle=allahpng;
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, PetelsWallpaperService.class));
        startActivity(intent);
        touchDialog.cancel();
    }

    public void selectColorfulstar(){
        selectedparticle=colorfulstarpng;
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, PetelsWallpaperService.class));
        startActivity(intent);
        touchDialog.cancel();
    }

    public void selectthreeDheart(){
         selectedparticle=threeDheart;
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, PetelsWallpaperService.class));
        startActivity(intent);
        touchDialog.cancel();
    }

    public void selectNothing(){
        selectedparticle=nopng;
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, PetelsWallpaperService.class));
        startActivity(intent);
        touchDialog.cancel();
    }


    /**
     * Dispatches on the clicked view's id, and the checked test ignores clicks that leave a button
     * unchecked.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {

            case R.id.starbutton:
                if (checked)
                    selectStar();
                break;
            case R.id.moonbutton:
                if (checked)
                    selectMoon();
                break;
            case R.id.normalheart:
                if (checked)
                    selectnormalHeart();
                break;
            case R.id.combinesPArt:
                if (checked)
                    allCombined();
                break;
            case R.id.allahbutton:
                if (checked)
                    selectAllah();
                break;
            case R.id.colorfulstar:
                if (checked)
                    selectColorfulstar();
                break;
            case R.id.threeDhurt:
                if (checked)
                    selectthreeDheart();
                break;

            case R.id.nothingbutton:
                if (checked)
                    selectNothing();
                break;
        }
    }

    /**
     * Builds a new dialog on every call instead of reusing the old one, and publishes it through
     * touchDialog for the select methods.
     */
    public void openTouchDialog(View view) {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.touchparticledialog, findViewById(R.id.layout_root1));


       touchDialog = new Dialog(this,R.style.Dialog);
        touchDialog.setContentView(popupView);

        // Set before show(), so the window opens with these animations.
        touchDialog.getWindow().getAttributes().windowAnimations = R.style.Dialog;
        touchDialog.show();

    }

    private void showbackgroundImages() {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.mydailog, findViewById(R.id.layout_root));


        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(popupView);

        dialog.getWindow().getAttributes().windowAnimations = R.style.Dialog;
        // The size is set after setContentView so that the grid dialog fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        GridView gridview = popupView.findViewById(R.id.gridview);
        // A new adapter is built for each opening, which runs the image loader setup in its
        // constructor again.
        gridview.setAdapter(new AdapterforBackground(this, backgroundImages));


        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The position indexes backgroundImages directly; for example, tapping the third
                // cell (position 2) picks allah2.
                selectBack =backgroundImages[position];
                // Decoded here without the 720x1280 scaling that the gallery path applies.
                backgroundImage =BitmapFactory.decodeResource(getResources(), selectBack);
                // Cleared so an earlier gallery choice no longer counts as the active background.
                isGallerySelected=false;
                dialog.cancel();
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                // Inside the listener, this refers to the listener object, so the application
                // context supplies the package for the component.
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getApplicationContext(), PetelsWallpaperService.class));
                startActivity(intent);

            }
        });

        dialog.show();
    }

    /**
     * Opens the media picker only when read access is already granted; otherwise it only sends the
     * permission request.
     */
    public void selectFromgallery(View view){

        if (checkPermission()) {

            Intent i = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, RESULT_LOAD_IMAGE);



        } else {
            requestPermission();
        }
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults means the request was interrupted, and it goes to the same
                // explanation dialog as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                } else {
                 showPermissionDialog();

                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a completed gallery pick is handled; a cancelled pick or another request code
        // changes nothing.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != intent) {
            Uri selectedImage = intent.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);

            // found guards both getColumnIndex and getString, since both need a cursor positioned
            // on a row.
            boolean found = cursor != null && cursor.moveToFirst();

            int columnIndex = found ? cursor.getColumnIndex(filePathColumn[0]) : -1;
            // The DATA column gives a file path, which ExifUtil reads to get the orientation; with
            // no row or no such column the path is null and the image is read as it is stored.
            String imgDecodableString = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            // The cursor is closed before decoding, because only the path string is still needed.
            if (cursor != null) cursor.close();


            try {
                // The pixels are read through the content URI, so a missing path affects only the
                // rotation, not the load.
                Bitmap realImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                // The image is turned upright first, then scaled to a fixed 720x1280 whatever the
                // source aspect ratio, so images with a different ratio are stretched.
                backgroundImage =Bitmap.createScaledBitmap(ExifUtil.rotateBitmap(imgDecodableString,realImage), 720, 1280, true);
                // Set only after the new bitmap is assigned, so a failed read leaves both values
                // unchanged.
                isGallerySelected=true;

            }catch (Exception e){
                // An image that cannot be read leaves the old background, and no chooser opens.
                return;
            }

            // This is the same chooser the other paths open, reached only after a successful read.
            Intent intent2 = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent2.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getApplication(),PetelsWallpaperService.class));
            startActivity(intent2);



        }

    }

    public void showPermissionDialog(){

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("External Storage permission is required to access gallery");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Asks again, so each denial comes back through onRequestPermissionsResult and
                // shows this dialog once more.
                requestPermission();

            }
        });
        // Create the AlertDialog object and show it
        builder.create().show();
    }
}
