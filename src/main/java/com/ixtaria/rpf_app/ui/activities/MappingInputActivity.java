/*
 * Runs the screen for adding or editing one UPnP port mapping, made up of an external port, a
 * protocol, an internal host, an internal port and a description. The mode and, when editing, the
 * stored mapping JSON are read from the application's internal settings. onResume fills the form
 * and attaches one shared text watcher, while the spinner and save-button listeners are handed
 * this activity. When all fields are valid, saving writes the entered mapping back to internal
 * settings, sets result 2001 for add or 2002 for edit, and finishes. Pressing back while editing
 * with changes asks whether to save first.
 */
package com.ixtaria.rpf_app.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.Adapter;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import app.ui.listeners.MappingInputClickListener;
import app.ui.listeners.MappingInputSpinnerListener;
import app.ui.listeners.MappingTextWatcher;
import app.mapping.ui.MappingInputForm;
import app.json.JsonFormatter;
import app.log.Logger;
import app.log.Logs;

import com.ixtaria.rpf_app.core.RpfApplication;
import com.ixtaria.rpf_app.prod.R;
import com.ixtaria.upnplibrary.pojos.UpnpMapping;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MappingInputActivity extends AppCompatActivity {

  /**
   * Holds 0 for add and 1 for edit. It is -1 until onCreate reads it. With any other value,
   * saveMapping sets no result and only finishes after a valid form.
   */
  public int mode = -1;
  public RpfApplication app;
  public Activity activity = null;
  public Context context = null;
  /**
   * In edit mode this is replaced on each resume by the stored mapping, and hasChanges compares
   * the form against it. In add mode it stays a new empty UpnpMapping.
   */
  public UpnpMapping mapping = new UpnpMapping();
  public MappingInputForm form;
  /**
   * Set when the fields already hold data: a recreated screen starts filled, and edit mode sets it
   * after the first fill. It stops a later resume from overwriting what the user typed.
   */
  public boolean formFilled = false;

  /**
   * Only edit mode with unsaved changes asks first. Yes runs saveMapping, which leaves the screen
   * only if the form is valid and otherwise shows the missing-fields dialog. No sets result 1 and
   * goes back.
   */
  @Override
  public void onBackPressed() {
    if(isEditMode() && hasChanges()) {
      AlertDialog.Builder builder;
      builder = new AlertDialog.Builder(this);
      builder.setTitle(this.getString(R.string.dialog__unsaved_changes__title));
      builder.setMessage(this.getString(R.string.dialog__unsaved_changes__prompt));
      builder.setPositiveButton(this.getString(R.string.dialog_generic__yes),
                                new DialogInterface.OnClickListener() {
                                  @Override public void onClick(DialogInterface dialog, int which) {
                                    saveFromDialog(MappingInputActivity.this);
                                  }
                                });
      builder.setNegativeButton(this.getString(R.string.dialog_generic__no),
                                new DialogInterface.OnClickListener() {
                                  public void onClick(DialogInterface dialog, int which) {
                                    // Uses result 1, the same code as leaving without changes.
                                    setResult(1);
                                    cancelAndFinish(MappingInputActivity.this);
                                  }
                                });
      builder.create().show();
    } else {
      setResult(1);
      getOnBackPressedDispatcher().onBackPressed();
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_mapping_input);

    app = (RpfApplication) getApplication();
    activity = this;
    context = getApplicationContext();
    // The mode is read once into the field and then cleared from shared state; a recreated screen
    // takes it, and the fields as they were, from its saved state. Everything after this uses the
    // field, so mode values other than 0 and 1 leave the title empty.
    mode = savedInstanceState != null ? savedInstanceState.getInt("mode") : app.internalSettings().getMappingInputMode();
    // A non-null saved state means this is a recreated screen, so onResume must not refill the
    // edit fields from the stored JSON.
    formFilled = savedInstanceState != null;

    app.internalSettings().setMappingInputMode(-1);

    Toolbar toolbar = findViewById(R.id.toolbar);

    String title = "";

    switch(mode) {
      // add mode
      case 0:
        title = getString(R.string.activity_shared__rpf_plus, getString(R.string.action_add_mapping));
        break;

      // edit mode
      case 1:
        title = getString(R.string.activity_shared__rpf_plus, getString(R.string.action_edit_mapping));
        break;
    }

    toolbar.setTitle(title);
    setSupportActionBar(toolbar);

    form = new MappingInputForm(MappingInputActivity.this);

    form.protocolSpinner.setOnItemSelectedListener(new MappingInputSpinnerListener(MappingInputActivity.this));
    form.saveButton.setOnClickListener(new MappingInputClickListener(MappingInputActivity.this));
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saving the mode here is required because onCreate reset the shared setting to -1. Without
    // it, a recreated screen would come back with mode -1.
    outState.putInt("mode", mode);
  }

  @Override
  public void onPause() {
    super.onPause();

    // The watcher is detached on pause and reattached at the end of onResume. This keeps the
    // setText calls in onResume from reaching it, and keeps the same watcher from being added
    // twice.
    form.descriptionInput.removeTextChangedListener(textWatcher);
    form.externalPortInput.removeTextChangedListener(textWatcher);
    form.internalHostInput.removeTextChangedListener(textWatcher);
    form.internalPortInput.removeTextChangedListener(textWatcher);
  }

  @Override
  public void onResume() {
    super.onResume();

    if(!isAddMode()) {
      isEditMode();
    }

    if(isAddMode()) {
      // Add mode uses a non-empty preset description once. It copies the text into the field, then
      // clears the preset so a later resume or launch does not apply it again.
      if(app.internalSettings().getPresetDescription().length() > 0) {
        form.descriptionInput.setText(app.internalSettings().getPresetDescription());
        app.internalSettings().setPresetDescription("");
      }
    } else if(isEditMode()) {
      // In edit mode the stored JSON is read on every resume: `mapping` becomes the baseline that
      // hasChanges compares against. It fills the fields only once, so a later resume keeps what
      // was typed.
      String json = app.internalSettings().getPresetMappingJson();
      mapping = new Gson().fromJson(json, UpnpMapping.class);

      if(!formFilled) {
        form.descriptionInput.setText(mapping.description);
        form.externalPortInput.setText(JsonFormatter.formatInt(mapping.externalPort));

        // select the spinner entry that matches the stored protocol
        Spinner spinner = form.protocolSpinner;
        String protocol = mapping.protocol.toString();
        Adapter adapter = spinner.getAdapter();
        int count = adapter.getCount();
        List<String> items = new ArrayList<>();
        for(int i = 0; i < count; i++) {
          items.add((String) adapter.getItem(i));
        }
        // Items are matched by exact string equality against the protocol's toString.
        spinner.setSelection(items.indexOf(protocol));

        form.internalHostInput.setText(mapping.internalHost);
        form.internalPortInput.setText(JsonFormatter.formatInt(mapping.internalPort));
        formFilled = true;
      }
    }

    form.descriptionInput.addTextChangedListener(textWatcher);
    form.externalPortInput.addTextChangedListener(textWatcher);
    form.internalHostInput.addTextChangedListener(textWatcher);
    form.internalPortInput.addTextChangedListener(textWatcher);
    // Runs once the fields are filled, so an edit screen with nothing changed starts with save
    // disabled.
    refreshSaveState();
  }

  /**
   * One watcher instance serves all four inputs, and onPause removes this same object.
   */
  public TextWatcher textWatcher = new MappingTextWatcher(MappingInputActivity.this);

  /**
   * Goes back through the dispatcher, as the no-change path of onBackPressed does.
   */
  public static void cancelAndFinish(final MappingInputActivity activity) {
    activity.getOnBackPressedDispatcher().onBackPressed();
  }

  /**
   * Entry point for the Yes button of the unsaved-changes dialog.
   */
  public static void saveFromDialog(final MappingInputActivity activity) {
    activity.saveMapping();
  }

  /**
   * Entry point for callers that hold only the activity.
   */
  public static void refreshSaveState(final MappingInputActivity activity) {
    activity.refreshSaveState();
  }

  /**
   * Runs its body on the UI thread because it reads the views, may finish the activity and may
   * show a dialog. The result is either a stored mapping with a result code, or a dialog naming
   * each invalid field.
   */
  public final void saveMapping() {
    MappingInputActivity.this.runOnUiThread(
        new Runnable() {
          @Override public void run() {
            if(isFormComplete(MappingInputActivity.this)) {
                isSaveEnabled();

                // Validation has already passed, so both ports parse here and -1 cannot occur.
                int externalPort = getExternalPort();
                UpnpMapping.Protocol protocol = getSelectedProtocol();
                String internalHost = form.internalHostInput.getText().toString();
                int internalPort = getInternalPort();
                String description = form.descriptionInput.getText().toString();

                UpnpMapping enteredMapping = new UpnpMapping(externalPort, protocol, internalHost, internalPort, description);

                if (isAddMode()) {
                  // The setting receives enteredMapping.toString(), and the caller reads it from
                  // internal settings rather than from an Intent.
                  app.internalSettings().setResultMappingJson(enteredMapping.toString());
                  // mapping added
                  MappingInputActivity.this.activity.setResult(2001);
                } else if (isEditMode()) {
                  hasChanges();
                  app.internalSettings().setResultMappingJson(enteredMapping.toString());
                  // mapping edited
                  MappingInputActivity.this.activity.setResult(2002);
                }

                MappingInputActivity.this.activity.finish();
            } else {
                // Each failing field gets its own "- " line under the intro. For example, a blank
                // external port with no protocol selected produces two lines. OK only dismisses
                // the dialog, so the user stays on the form.
                String title = context.getString(R.string.camera_input__save);
                String intro = context.getString(R.string.camera_input__missing_or_have_invalid_value_params);

                StringBuilder messageBuilder = new StringBuilder().append(intro).append("\n\n");

                messageBuilder.append(isValidPort(form.externalPortInput.getText().toString())? "" : (new StringBuilder().append("- ").append(context.getString(R.string.camera_input__external_port)).append("\n")).toString());
                messageBuilder.append(hasProtocol()? "" : (new StringBuilder().append("- ").append(context.getString(R.string.camera_input__protocol)).append("\n")).toString());
                messageBuilder.append(hasValidHost()? "" : (new StringBuilder().append("- ").append(context.getString(R.string.camera_input__internal_hostname)).append("\n")).toString());
                messageBuilder.append(isValidPort(form.internalPortInput.getText().toString())? "" : (new StringBuilder().append("- ").append(context.getString(R.string.camera_input__internal_port)).append("\n")).toString());
                messageBuilder.append(hasDescription()? "" : (new StringBuilder().append("- ").append(context.getString(R.string.camera_input__description)).append("\n")).toString());

                String message = messageBuilder.toString();

                AlertDialog.Builder dialogBuilder;
                dialogBuilder = new AlertDialog.Builder(MappingInputActivity.this.activity);
                dialogBuilder.setTitle(title);
                dialogBuilder.setMessage(message);
                dialogBuilder.setPositiveButton(context.getString(R.string.dialog_generic__ok), null);
                dialogBuilder.show();

                }
            }
      });
  }

  public final void refreshSaveState() {
    if(Logger.isVerboseEnabled()) Logs.verbose("mapping_input_activity", "update display");

    // Validity plays no part here: invalid fields are reported by the dialog only when save is
    // pressed.
    form.saveButton.setEnabled(isSaveEnabled());
  }

  /**
   * Every field must pass. The protocol must be TCP or UDP, both ports must be valid ports, the host
   * must match the pattern, and the description must be non-empty.
   */
  public static boolean isFormComplete(final MappingInputActivity activity) {
    return activity.hasValidExternalPort() && activity.hasProtocol() && activity.hasDescription()
        && activity.hasValidHost() && activity.hasValidInternalPort();
  }

  public final boolean hasValidExternalPort() {
    String text = form.externalPortInput.getText().toString();

    boolean r = isValidPort(text);

    return r;
  }

  /**
   * Ports 1 to 65535 are accepted. Empty text or text that does not parse leaves the port at -1
   * and fails, so "0", "-5", "70000" and "abc" are all rejected.
   */
  public final boolean isValidPort(final String text) {
    boolean r = false;

    if(text.length() > 0) {
      int port = -1;

      try {
        // parseInt accepts a leading sign but not spaces, so "+80" passes while " 80" fails.
        port = Integer.parseInt(text);
      } catch(Exception e) {}

      boolean inRange = port > 0 && port <= 65535;

      if(inRange) {
        r = true;
      }
    }

    return r;
  }

  public final boolean hasValidInternalPort() {
    String text = form.internalPortInput.getText().toString();

    boolean r = isValidPort(text);

    return r;
  }

  public final boolean hasProtocol() {
    boolean r = false;
    UpnpMapping.Protocol protocol = getSelectedProtocol();

    // getSelectedProtocol returns null for the empty item and for any unrecognised text, so both
    // fail here.
    if(protocol == UpnpMapping.Protocol.TCP || protocol == UpnpMapping.Protocol.UDP) {
      r = true;
    }

    return r;
  }

  public final boolean hasDescription() {
    boolean r;
    String text = form.descriptionInput.getText().toString();
    int length = text.length();

    if(length > 0) {
      r = true;
    } else {
      r = false;
    }

    return r;
  }

  public final boolean hasValidHost() {
    boolean r = false;
    String host = form.internalHostInput.getText().toString();
    int length = host.length();

    if(length > 0 && host.matches("([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?")) {
      r = true;
    }

    return r;
  }

  /**
   * Description and host are trimmed before comparing, so adding a trailing space is not a change.
   * Ports compare as parsed ints, so clearing a port field gives -1, which counts as a change. The
   * protocol is compared by identity.
   */
  public final boolean hasChanges() {
    boolean r = false;

    String description = form.descriptionInput.getText().toString().trim();
    int externalPort = getExternalPort();
    UpnpMapping.Protocol protocol = getSelectedProtocol();
    String host = form.internalHostInput.getText().toString().trim();
    int internalPort = getInternalPort();

    boolean descriptionChanged = ! description.equals(mapping.description);
    boolean externalPortChanged = externalPort != mapping.externalPort;
    boolean protocolChanged = protocol != mapping.protocol;
    boolean hostChanged = ! host.equals(mapping.internalHost);
    boolean internalPortChanged = internalPort != mapping.internalPort;

    if(descriptionChanged || externalPortChanged || protocolChanged || hostChanged || internalPortChanged) {
      r = true;
    }

    return r;
  }

  public final boolean isSaveEnabled() {
    boolean r;

    switch(mode) {
      // add mode
      case 0:
        r = true;
        break;

      // edit mode: only when something changed
      case 1:
        r = hasChanges();
        break;

      default:
        r = true;
        new StringBuilder().append("invalid mode value: ").append(mode).toString();
    }

    return r;
  }

  /**
   * Returns -1 for empty or unparsable text, after logging and printing the stack trace.
   * hasChanges calls this on every check, so an empty field logs an error each time.
   */
  public final int getExternalPort() {
    int r = -1;

    try {
      String text = form.externalPortInput.getText().toString();
      r = Integer.parseInt(text.trim());
    } catch(Exception e) {
      if(Logger.isEnabled()) Logs.error("mapping_input_activity", String.format(Locale.US, "Exception: \"%s\"", e.getMessage()));
      e.printStackTrace();
    }

    return r;
  }

  /**
   * Same parsing and -1 fallback as getExternalPort, applied to the internal port field.
   */
  public final int getInternalPort() {
    int r = -1;

    try {
      String text = form.internalPortInput.getText().toString();
      r = Integer.parseInt(text.trim());
    } catch(Exception e) {
      if(Logger.isEnabled()) Logs.error("mapping_input_activity", String.format(Locale.US, "Exception: \"%s\"", e.getMessage()));
      e.printStackTrace();
    }

    return r;
  }

  /**
   * Maps the spinner text to the enum: "TCP" and "UDP" give the constants, and "" or any other
   * text gives null.
   */
  public final UpnpMapping.Protocol getSelectedProtocol() {
    UpnpMapping.Protocol r = null;

    String item = (String) form.protocolSpinner.getSelectedItem();

    if(item.equals("")) {
      r = null;
    } else if(item.equals("TCP")) {
      r = UpnpMapping.Protocol.TCP;
    } else if(item.equals("UDP")) {
      r = UpnpMapping.Protocol.UDP;
    }

    return r;
  }

  public final boolean isAddMode() {
    boolean r = mode == 0;

    return r;
  }

  public final boolean isEditMode() {
    boolean r = mode == 1;

    return r;
  }

}
