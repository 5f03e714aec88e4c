/*
 * Finds the child views of one port-mapping row inside convertView and keeps them in fields. A row
 * has a description card with its text, and a mapping layout with enabled and disabled buttons and
 * texts for external port, protocol, internal host and internal port.
 */
package app.mapping.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixtaria.rpf_app.prod.R;

public class MappingItemViewHolder {
    public CardView descriptionLayout;
    public TextView descriptionText;

    public LinearLayout mappingLayout;
    public ImageButton enabledButton;
    public ImageButton disabledButton;
    public TextView externalPortText;
    public TextView protocolText;
    public TextView internalHostText;
    public TextView internalPortText;

    /**
     * convertView must contain these ids, or the matching fields are null.
     */
    public MappingItemViewHolder(View convertView) {
        descriptionLayout = convertView.findViewById(R.id.item_port_mapping__description_layout);
        descriptionText = convertView.findViewById(R.id.item_port_mapping__description_textview);

        mappingLayout = convertView.findViewById(R.id.item_port_mapping__mapping_layout);
        enabledButton = convertView.findViewById(R.id.item_port_mapping__enabled);
        disabledButton = convertView.findViewById(R.id.item_port_mapping__disabled);
        externalPortText = convertView.findViewById(R.id.item_port_mapping__external_port);
        protocolText = convertView.findViewById(R.id.item_port_mapping__protocol);
        internalHostText = convertView.findViewById(R.id.item_port_mapping__internal_host);
        internalPortText = convertView.findViewById(R.id.item_port_mapping__internal_port);
    }
}
