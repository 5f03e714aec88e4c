/*
 * Looks up the mapping input screen's views on the given activity and fills the protocol spinner
 * with an empty entry followed by TCP and UDP. The activity must already have a content view
 * containing these ids. Otherwise findViewById returns null and setAdapter throws a
 * NullPointerException.
 */
package app.mapping.ui;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.ixtaria.rpf_app.prod.R;

import java.util.ArrayList;
import java.util.List;

public class MappingInputForm {
    /**
     * Input fields, one for each mapping value: external port, protocol, internal host, internal
     * port and description.
     */
    public EditText externalPortInput;
    public AppCompatSpinner protocolSpinner;
    public EditText internalHostInput;
    public EditText internalPortInput;
    public EditText descriptionInput;

    public Button saveButton;

    public MappingInputForm(Activity activity) {
        TextView external_port_textview = activity.findViewById(R.id.activity_mapping_input__external_port_textview);
        TextView protocol_textview = activity.findViewById(R.id.activity_mapping_input__protocol_textview);
        TextView internal_host_textview = activity.findViewById(R.id.activity_mapping_input__internal_hostname_textview);
        TextView internal_port_textview = activity.findViewById(R.id.activity_mapping_input__internal_port_textview);
        TextView description_textview = activity.findViewById(R.id.activity_mapping_input__description_textview);

        externalPortInput = activity.findViewById(R.id.activity_mapping_input__external_port_edittext);
        protocolSpinner = activity.findViewById(R.id.activity_mapping_input__protocol_spinner);
        internalHostInput = activity.findViewById(R.id.activity_mapping_input__internal_hostname_edittext);
        internalPortInput = activity.findViewById(R.id.activity_mapping_input__internal_port_edittext);
        descriptionInput = activity.findViewById(R.id.activity_mapping_input__description_edittext);

        saveButton = activity.findViewById(R.id.activity_mapping_input__ok_button);

        // Index 0 is the empty entry, which a new spinner selects by default; TCP is index 1 and
        // UDP index 2.
        List<String> protocols = new ArrayList<String>();
        protocols.add("");
        protocols.add("TCP");
        protocols.add("UDP");

        // simple_spinner_item draws the closed spinner, and simple_spinner_dropdown_item draws
        // each row of the open list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, protocols);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        protocolSpinner.setAdapter(dataAdapter);
        // Accessibility services read this fixed text for the spinner.
        protocolSpinner.setContentDescription("protocol");
    }
}
