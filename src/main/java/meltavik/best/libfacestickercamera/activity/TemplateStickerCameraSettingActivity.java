/*
 * Settings screen for camera options, stored as strings in the "setting" preference group.
 * onCreate formats the current time in five date patterns, shows the saved one, and opens a
 * single-choice dialog that saves the chosen index as "time_format". Three switches keep
 * "shutter_sound", "frontmirror" and "time_stamp" as "open" or "close". Each listener is attached
 * before the saved state is applied, and a missing preference is written with its default.
 */
package meltavik.best.libfacestickercamera.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import app.callscreen.util.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TemplateStickerCameraSettingActivity extends AppCompatActivity {

    private SwitchCompat soundSwitch;
    private SwitchCompat frontMirrorSwitch;
    private SwitchCompat timeStampSwitch;
    private TextView timeStampView;


    /**
     * Text currently shown in the timestamp view; getDateTextForIndex overwrites it.
     */
    private String selectedTimeText;
    /**
     * These five fields hold the same instant in each pattern, indexed 0–4 in this order by the
     * dialog and by getDateTextForIndex.
     */
    private String defaultDateText;
    private String isoDateText;
    private String shortSlashDateText;
    private String longSlashDateText;
    private String dottedDateText;
    /**
     * Selected pattern index as a decimal string ("0"–"4"), parsed for the dialog's checked item.
     */
    private String timeFormat;

    public TemplateStickerCameraSettingActivity() {
        selectedTimeText = "";
    }

    /**
     * Parses the index and maps 0–4 to the preformatted texts; any other number falls back to the
     * default. For example, "3" gives longSlashDateText. A non-numeric string makes
     * Integer.valueOf throw NumberFormatException.
     */
    private String getDateTextForIndex(String isWhich) {

        String textToBeUsed = defaultDateText;

        switch (Integer.valueOf(isWhich)) {
            case 0:
                textToBeUsed = defaultDateText;
                break;
            case 1:
                textToBeUsed = isoDateText;
                break;
            case 2:
                textToBeUsed = shortSlashDateText;
                break;
            case 3:
                textToBeUsed = longSlashDateText;
                break;
            case 4:
                textToBeUsed = dottedDateText;
                break;
            default:
                textToBeUsed = defaultDateText;
                break;
        }

        // Side effect: the chosen text also becomes selectedTimeText.
        selectedTimeText = textToBeUsed;
        return selectedTimeText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_camera_setting);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        findViewById(R.id.camera_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        timeStampView = (TextView)findViewById(R.id.select_timestamp);
        // All five patterns format this one instant, so the dialog entries differ only in layout.
        long datetime = System.currentTimeMillis();
        // hh is the 12-hour hour with no marker, which is why an AM/PM suffix is added below.
        SimpleDateFormat simpleDateFormatDefault = new SimpleDateFormat("MM-dd-yy hh:mm");
        SimpleDateFormat simpleDateFormatISO = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        SimpleDateFormat simpleDateFormatShortSlash = new SimpleDateFormat("MM/dd/yy hh:mm");
        SimpleDateFormat simpleDateFormatLongSlash = new SimpleDateFormat("MM/dd/yyyy hh:mm");
        SimpleDateFormat simpleDateFormatDotted = new SimpleDateFormat("MM.dd.yyyy hh:mm");

        String timeStr = " AM";
        Calendar calendar = new GregorianCalendar();
        // AM_PM is 0 before noon and 1 after, so at 14:05 the hh:mm part reads "02:05" and the
        // suffix becomes " PM".
        int ampm = calendar.get(GregorianCalendar.AM_PM);

        if (ampm == 0){
            timeStr = " AM";
        }else {
            timeStr = " PM";
        }

        defaultDateText = simpleDateFormatDefault.format(new Date(datetime)) + timeStr;
        isoDateText = simpleDateFormatISO.format(new Date(datetime)) + timeStr;
        shortSlashDateText = simpleDateFormatShortSlash.format(new Date(datetime)) + timeStr;
        longSlashDateText = simpleDateFormatLongSlash.format(new Date(datetime)) + timeStr;
        dottedDateText = simpleDateFormatDotted.format(new Date(datetime)) + timeStr;

        // A null value means no format was saved yet; index "0" (defaultDateText) is used without
        // writing the preference.
        timeFormat = PrefUtils.getString(getApplicationContext(), "setting", "time_format");
        if (timeFormat == null){
            timeFormat = "0";
            selectedTimeText = defaultDateText;
        }else {
            selectedTimeText = getDateTextForIndex(timeFormat);

        }




        timeStampView.setText(selectedTimeText);


        findViewById(R.id.select_timestamp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TemplateStickerCameraSettingActivity.this);

                builder.setTitle("Date Format");

                String[] dateFormats = new String[] {
                        defaultDateText,
                        isoDateText,
                        shortSlashDateText,
                        longSlashDateText,
                        dottedDateText,
                };

                // The saved index preselects the matching entry; this parse needs timeFormat to
                // hold a valid number.
                builder.setSingleChoiceItems(dateFormats, Integer.valueOf(timeFormat), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Saves the choice, refreshes the view and updates timeFormat, so
                        // reopening the dialog checks the new entry.
                        PrefUtils.putString(getApplicationContext(), "setting","time_format", String.valueOf(which));
                        timeStampView.setText(getDateTextForIndex(String.valueOf(which)));
                        timeFormat = String.valueOf(which);
                        dialog.dismiss();
                    }
                });
                // A null listener lets Cancel just close the dialog and leaves the saved format
                // unchanged.
                builder.setNegativeButton("Cancel", null);

                builder.show();
            }
        });

        soundSwitch = (SwitchCompat)findViewById(R.id.mSlideSwitchView_sound);
        // The listener is attached before setChecked below, so an initial state change is also
        // saved through it.
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    PrefUtils.putString(getApplicationContext(), "setting", "shutter_sound", "open");
                }else {
                    PrefUtils.putString(getApplicationContext(), "setting", "shutter_sound", "close");
                }
            }
        });

        String setting = PrefUtils.getString(getApplicationContext(), "setting", "shutter_sound");
        // The shutter sound defaults to off, and the default is stored on first use.
        if (setting == null) {
            soundSwitch.setChecked(false);
            PrefUtils.putString(getApplicationContext(), "setting", "shutter_sound", "close");
        } else {
            if ("open".equals(setting)) {
                soundSwitch.setChecked(true);
            } else {
                soundSwitch.setChecked(false);
            }
        }


        frontMirrorSwitch = (SwitchCompat)findViewById(R.id.mSlideSwitchView_frontmirror);
        frontMirrorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    PrefUtils.putString(getApplicationContext(), "setting", "frontmirror", "open");
                }else {
                    PrefUtils.putString(getApplicationContext(), "setting", "frontmirror", "close");
                }
            }
        });

        String frontmirror = PrefUtils.getString(getApplicationContext(), "setting", "frontmirror");
        if (frontmirror == null) {
            // Front mirroring defaults to on, unlike the other two switches.
            frontMirrorSwitch.setChecked(true);

            PrefUtils.putString(getApplicationContext(), "setting", "frontmirror", "open");
        } else {
            if ("open".equals(frontmirror)) {
                frontMirrorSwitch.setChecked(true);
            } else {
                frontMirrorSwitch.setChecked(false);
            }
        }

        timeStampSwitch = (SwitchCompat)findViewById(R.id.mSlideSwitchView_time);
        timeStampSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    PrefUtils.putString(getApplicationContext(), "setting", "time_stamp", "open");
                }else {
                    PrefUtils.putString(getApplicationContext(), "setting", "time_stamp", "close");
                }
            }
        });

        String timestamp = PrefUtils.getString(getApplicationContext(), "setting", "time_stamp");
        // The timestamp switch defaults to off, and "close" is stored the first time.
        if (timestamp == null) {
            timeStampSwitch.setChecked(false);
            PrefUtils.putString(getApplicationContext(), "setting", "time_stamp", "close");
        } else {
            if ("open".equals(timestamp)) {
                timeStampSwitch.setChecked(true);
            } else {
                timeStampSwitch.setChecked(false);
            }
        }
    }
}
