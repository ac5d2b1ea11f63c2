package com.dordetec.GridNavFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of Converter and RangeFinder: their options menu (Settings, Help, Info) and the About
 * dialog. Each screen lists its own help topics in showHelp().
 */
public abstract class MenuActivity extends Activity {

  // show menu when Menu button or Touch button is hit
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(AppState.GROUP_DEFAULT, AppState.MENU_SETTINGS, 0, "Settings")
        .setIcon(android.R.drawable.ic_menu_preferences);
    menu.add(AppState.GROUP_DEFAULT, AppState.MENU_HELP, 1, "Help")
        .setIcon(android.R.drawable.ic_menu_help);
    menu.add(AppState.GROUP_DEFAULT, AppState.MENU_INFO, 2, "Info")
        .setIcon(android.R.drawable.ic_menu_info_details);

    return super.onCreateOptionsMenu(menu);
  }

  // handle a selection in the menu
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case AppState.MENU_SETTINGS:
      startActivity(new Intent(this, Preferences.class));
      return true;
    case AppState.MENU_HELP:
      showHelp();
      return true;
    case AppState.MENU_INFO:
      showInfo();
      return true;
    default:
      return super.onOptionsItemSelected(item);
    }
  }

  // show the list of this screen's help topics
  abstract void showHelp();

  // show submenu for info
  private void showInfo() {
    CharSequence items[] = { "About", "Get ad-free version" };
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Info");
    builder.setItems(items, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int item) {
        if (item == 0) { //show about dialog
          showDialog(AppState.ABOUT_DIALOG);
        }
        else { //go to market for the ad-free version
          Intent goToApp = new Intent(Intent.ACTION_VIEW);
          goToApp.setData(Uri.parse("market://details?id=com.dordetec.GridNav"));
          startActivity(goToApp);
        }
      }
    });
    AlertDialog alert = builder.create();
    alert.setCanceledOnTouchOutside(true);
    alert.show();
  }

  // build the About dialog, shown by the subclasses for AppState.ABOUT_DIALOG
  Dialog showAboutDialog() {
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.help_nav_dialog,
                                   (ViewGroup) findViewById(R.id.about_layout_root));
    TextView fbookLink = (TextView) layout.findViewById(R.id.aboutFbook);
    fbookLink.setText("twitter.com/example_dev");
    Linkify.addLinks(fbookLink, Linkify.ALL);
    AlertDialog alertDialog = new AlertDialog.Builder(this).setView(layout).create();
    alertDialog.setCancelable(true);
    alertDialog.setCanceledOnTouchOutside(true);
    return alertDialog;
  }
}
