/*
 * Lets the user copy the app's two SQLite database files, ddnDatabase and birthdaydb, to a fixed
 * folder at the root of external storage, and copy them back. Each button first passes a storage
 * permission check that depends on the Android level: all-files access through the system settings
 * screen on R and above, runtime read and write permissions on M to Q, and nothing earlier. Once
 * access is there, a confirmation dialog runs the copy on the main thread. The request codes let
 * the result callbacks resume the right operation. A restore ends by relaunching the start screen
 * and killing the process, so the app reopens the replaced databases.
 */
package com.taltedex.calendar;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.teltenex.accounts.utils.ToastUtils;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.weather.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class BackupsActivity extends AppCompatActivity {

    /**
     * Request codes shared by the settings-screen intent and the runtime permission request, so
     * both result callbacks can tell a pending backup from a pending restore.
     */
    private final static int BACKUP_REQUEST_CODE = 1024;
    private final static int RECOVER_REQUEST_CODE = 1025;

    /**
     * Created in onCreate; holds the flag that decides whether a missing permission is explained
     * with the in-layout panel or only with a toast.
     */
    CalendarPreferences preferences;

    /**
     * Explanation panel shown while a runtime permission request is pending and hidden again in
     * onRequestPermissionsResult; assigned by the generated view binding.
     */
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;

    /**
     * Calls backupData only once storage access is confirmed. Otherwise it starts obtaining access
     * and returns, so the backup resumes in onActivityResult on R and above, or needs another tap
     * on M to Q.
     */
    private void checkBackupPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if(Environment.isExternalStorageManager()){
                backupData();
            }else {
                // On R and above, all-files access cannot be requested through a permission
                // dialog. The user grants it on the app's own settings page, addressed by the
                // package: URI, and the result comes back under BACKUP_REQUEST_CODE.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivityForResult(intent,BACKUP_REQUEST_CODE);
                ToastUtils.showTextToast(this,"请打开权限才能继续数据备份和恢复");
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both read and write must be granted; a single missing one sends the flow to the
            // request branch.
            int r1 = ContextCompat.checkSelfPermission(BackupsActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int r2 = ContextCompat.checkSelfPermission(BackupsActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (r1 == PackageManager.PERMISSION_GRANTED
                    && r2 == PackageManager.PERMISSION_GRANTED) {
                //有权限，可以处理自己的代码
                backupData();
            } else {//没有权限，提示请手动开启权限
                // The request below is made whichever message is shown; the panel is used only
                // while the stored flag says the system prompt can still appear.
                if(preferences!=null && preferences.isPermissionShow()) {
                    permissionDialog.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(BackupsActivity.this,"请打手动开存储权限",Toast.LENGTH_LONG).show();
                }
                ActivityCompat.requestPermissions(BackupsActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        BACKUP_REQUEST_CODE);
            }
        } else {
            // Below M, storage permissions are granted at install time, so no check is made.
            backupData();
        }
    }

    /**
     * Asks for confirmation, then copies each database that exists into the backup folder,
     * ddnDatabase first and then birthdaydb, overwriting earlier copies. The first failing copy
     * shows a failure toast and stops, so a later database is not copied and no completion dialog
     * appears.
     */
    private void backupData(){
        new CustomDialog.Builder(BackupsActivity.this).setTitleText("")
                .setMessage("玛雅日历将为您完成备份操作，将会替换掉之前备份的文件。")
                .setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StatService.onEvent(BackupsActivity.this, "导出数据", "导出数据");
                        // Without mounted external storage, nothing is created or copied.
                        if (!FileUtils.isExternalStorageMounted()) {
                            Toast.makeText(BackupsActivity.this, "备份失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        String sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        File file = new File(sdcardpath + "/玛雅日历数据备份与恢复/");
                        if (!file.exists()) {
                            // The result of mkdirs is not checked. A folder that still does not
                            // exist makes the FileOutputStream below throw FileNotFoundException,
                            // which ends in the failure toast.
                            file.mkdirs();
                        }
                        File out_db = new File(sdcardpath + "/玛雅日历数据备份与恢复/ddnDatabase");
                        File in_db = getDatabasePath("ddnDatabase");
                        // A missing source database is skipped silently rather than treated as a
                        // failure.
                        if (in_db.exists()) {
                            // Journal files left in the backup folder beside the copy are removed,
                            // because only the main database file is written and a leftover -shm
                            // or -wal would not match it.
                            File sdIFile = new File(sdcardpath + "/玛雅日历数据备份与恢复/" + "ddnDatabase-shm");
                            if (sdIFile.exists()) {
                                sdIFile.delete();
                            }
                            sdIFile = new File(sdcardpath + "/玛雅日历数据备份与恢复/" + "ddnDatabase-wal");
                            if (sdIFile.exists()) {
                                sdIFile.delete();
                            }
                            // Try-with-resources closes both channels even when the copy throws;
                            // FileOutputStream truncates any earlier backup before writing.
                            try (FileChannel outchannel = new FileOutputStream(out_db).getChannel();
                                 FileChannel inchannel = new FileInputStream(in_db).getChannel()) {
                                // Copies from position 0 for the source file's current length; for
                                // example, a 40960-byte database requests 40960 bytes.
                                inchannel.transferTo(0, in_db.length(), outchannel);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(BackupsActivity.this, "备份失败", Toast.LENGTH_LONG).show();
                                return;
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(BackupsActivity.this, "备份失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Announces the new file to the media scanner so it shows up when the
                            // device storage is browsed.
                            scanMediaFile(out_db.getPath());
                        }
                        //生日
                        in_db = getDatabasePath("birthdaydb");
                        out_db = new File(sdcardpath + "/玛雅日历数据备份与恢复/birthdaydb");
                        if (in_db.exists()) {
                            File sdIFile = new File(sdcardpath + "/玛雅日历数据备份与恢复/" + "birthdaydb-shm");
                            if (sdIFile.exists()) {
                                sdIFile.delete();
                            }
                            sdIFile = new File(sdcardpath + "/玛雅日历数据备份与恢复/" + "birthdaydb-wal");
                            if (sdIFile.exists()) {
                                sdIFile.delete();
                            }
                            try (FileChannel outchannel = new FileOutputStream(out_db).getChannel();
                                 FileChannel inchannel = new FileInputStream(in_db).getChannel()) {
                                inchannel.transferTo(0, in_db.length(), outchannel);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(BackupsActivity.this, "备份失败", Toast.LENGTH_LONG).show();
                                return;
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(BackupsActivity.this, "备份失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                            scanMediaFile(out_db.getPath());
                        }
                        // Reached only when every existing database was copied without an
                        // exception, including when neither database exists.
                        new CustomDialog.Builder(BackupsActivity.this).setTitleText("备份完成")
                                .setMessage("数据保存到'/SD卡根目录/玛雅日历数据备份与恢复'文件夹中")
                                .setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                }).create().show();
                    }
                }).setNegativeButtonText("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    /**
     * Back closes the activity with a custom pair of transition animations.
     */
    private void setupBackButton() {
        TextView backupsBack = (TextView) findViewById(R.id.backups_back);
        backupsBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BackupsActivity.this.finish();
                BackupsActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
    }

    /**
     * Both buttons go through their permission check rather than calling the data methods
     * directly.
     */
    private void setupActionButtons() {
        final TextView backupsBt = (TextView) findViewById(R.id.backups_bt);
        final TextView recoverBt = (TextView) findViewById(R.id.recover_bt);
        backupsBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkBackupPermission();
            }
        });

        recoverBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkRecoverPermission();
            }
        });
    }

    /**
     * Same permission flow as checkBackupPermission, but it ends in restoreData and uses
     * RECOVER_REQUEST_CODE so the result callbacks resume a restore.
     */
    private void checkRecoverPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if(Environment.isExternalStorageManager()){
                restoreData();
            }else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivityForResult(intent,RECOVER_REQUEST_CODE);
                ToastUtils.showTextToast(this,"请打开权限才能继续数据备份和恢复");
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int r1 = ContextCompat.checkSelfPermission(BackupsActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int r2 = ContextCompat.checkSelfPermission(BackupsActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (r1 == PackageManager.PERMISSION_GRANTED
                    && r2 == PackageManager.PERMISSION_GRANTED) {
                //有权限，可以处理自己的代码
                restoreData();
            } else {//没有权限，提示请手动开启权限
                if(preferences!=null && preferences.isPermissionShow()) {
                    permissionDialog.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(BackupsActivity.this,"请打手动开存储权限",Toast.LENGTH_LONG).show();
                }
                ActivityCompat.requestPermissions(BackupsActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        RECOVER_REQUEST_CODE);
            }
        } else {
            restoreData();
        }
    }

    /**
     * Asks for confirmation, then replaces each app database that has a copy in the backup folder;
     * a database without a backup copy is left as it is. A missing folder aborts before anything
     * changes. The first failing copy shows a failure toast and stops, so only the databases
     * handled before it are replaced.
     */
    private void restoreData(){
        new CustomDialog.Builder(BackupsActivity.this).setTitleText("")
                .setMessage("玛雅日历将为您完成数据恢复操作，并将覆盖掉程序中的相关内容。")
                .setPositiveButtonText("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        File in_db;
                        File out_db;
                        String sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        File file = new File(sdcardpath + "/玛雅日历数据备份与恢复/");
                        if (!file.exists()) {
                            Toast.makeText(BackupsActivity.this, "未找到需要恢复的文件", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        in_db = new File(sdcardpath + "/玛雅日历数据备份与恢复/ddnDatabase");
                        out_db = getDatabasePath("ddnDatabase");
                        if (in_db.exists()) {
                            // The old database and its -shm and -wal journals are deleted before
                            // the copy, so SQLite does not pair leftover journal data with the
                            // restored file on the next open.
                            if (out_db.exists()) {
                                out_db.delete();
                                File delFile = getDatabasePath("ddnDatabase-shm");
                                if (delFile.exists()) {
                                    delFile.delete();
                                }

                                delFile = getDatabasePath("ddnDatabase-wal");
                                if (delFile.exists()) {
                                    delFile.delete();
                                }
                            }
                            try (FileChannel outchannel = new FileOutputStream(out_db).getChannel();
                                 FileChannel inchannel = new FileInputStream(in_db).getChannel()) {
                                inchannel.transferTo(0, in_db.length(), outchannel);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(BackupsActivity.this, "恢复失败", Toast.LENGTH_LONG).show();
                                return;
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(BackupsActivity.this, "恢复失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                        in_db = new File(sdcardpath + "/玛雅日历数据备份与恢复/birthdaydb");
                        out_db = getDatabasePath("birthdaydb");
                        if (in_db.exists()) {
                            if (out_db.exists()) {
                                out_db.delete();
                                File delFile = getDatabasePath("birthdaydb-shm");
                                if (delFile.exists()) {
                                    delFile.delete();
                                }

                                delFile = getDatabasePath("birthdaydb-wal");
                                if (delFile.exists()) {
                                    delFile.delete();
                                }
                            }
                            try (FileChannel outchannel = new FileOutputStream(out_db).getChannel();
                                 FileChannel inchannel = new FileInputStream(in_db).getChannel()) {
                                inchannel.transferTo(0, in_db.length(), outchannel);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(BackupsActivity.this, "恢复失败", Toast.LENGTH_LONG).show();
                                return;
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(BackupsActivity.this, "恢复失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // Shown after both databases were handled; the dialog has a single button,
                        // which restarts the app.
                        new CustomDialog.Builder(BackupsActivity.this).setTitleText("恢复完成")
                                .setMessage("恢复完成后需退出并重启应用。")
                                .setPositiveButtonText("重启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // NEW_TASK lets the start screen launch from this context
                                        // just before the process is killed; the launch carries a
                                        // backups extra set to true.
                                        Intent destIntent = new Intent(BackupsActivity.this, StartActivity.class);
                                        destIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        destIntent.putExtra("backups", true);
                                        startActivity(destIntent);
                                        // Killing the process drops every open database connection
                                        // and all in-memory state, so the relaunched app reads
                                        // only the restored files.
                                        Process.killProcess(Process.myPid());
                                    }
                                }).create().show();
                    }
                }).setNegativeButtonText("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    /**
     * Only R and above arrive here from the settings screen. Access is checked again, since that
     * screen's result code is not used, and the matching operation runs if access was granted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode== BACKUP_REQUEST_CODE){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                if(Environment.isExternalStorageManager()){
                    backupData();
                }else {
                    ToastUtils.showTextToast(this,"存储权限获取失败");
                }
            }
        }else if(requestCode== RECOVER_REQUEST_CODE){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                if(Environment.isExternalStorageManager()){
                    restoreData();
                }else {
                    ToastUtils.showTextToast(this,"存储权限获取失败");
                }
            }
        }
    }

    /**
     * ButterKnife.bind must run after setContentView so permissionDialog can be found in the
     * inflated layout. Preferences is created before the buttons are wired, so the click handlers
     * always see it set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backups_layout);
        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        ButterKnife.bind(this);
        preferences = new CalendarPreferences(this);
        setupBackButton();
        setupActionButtons();
    }

    /**
     * Hides the explanation panel for either request. shouldShowRequestPermissionRationale returns
     * false both after a grant and after a denial with "don't ask again", and in either case the
     * flag is cleared so later checks fall back to the toast. The pending backup or restore is not
     * started here; the next button tap repeats the check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == RECOVER_REQUEST_CODE || requestCode == BACKUP_REQUEST_CODE){
            permissionDialog.setVisibility(View.GONE);
            if(!ActivityCompat.shouldShowRequestPermissionRationale(BackupsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                preferences.setPermissionShow(false);
            }
        }
    }


    // 这个是图库更新

    public void scanMediaFile(String s) {
        // Broadcasts a media-scanner request for the file at the given path; used after each
        // backup copy.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri data = Uri.fromFile(new File(s));
        scanIntent.setData(data);
        sendBroadcast(scanIntent);
    }
}
