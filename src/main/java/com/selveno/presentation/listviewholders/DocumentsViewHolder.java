/*
 * Shows one document search result as a row, with its criteria key in bold and its description
 * below, and opens the document detail screen when the row is tapped. The constructor resolves the
 * controller through Koin and sets the fonts once. bind must run before any tap, because it stores
 * the document that onClick passes to openDocument and it registers the click listener.
 */
package com.selveno.presentation.listviewholders;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.documents.DataSearchDocs;
import com.selveno.presentation.activity.SearchDetailFragmentActivity;

import app.common.core.R;
import app.controller.ContractorAssistController;
import app.common.core.network.ConnectivityRepository;

import org.koin.java.KoinJavaComponent;

public class DocumentsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public DataSearchDocs document;
    TextView nameView;
    TextView descriptionView;
    private Context context;
    String source;
    private ContractorAssistController accountService;

    public DocumentsViewHolder(View view, String mSource, Context mContext) {
        super(view);
        context = mContext;
        source = mSource;
        accountService = KoinJavaComponent.get(ContractorAssistController.class);

        nameView = view.findViewById(R.id.productName);
        descriptionView = view.findViewById(R.id.productTitle);

        nameView.setTypeface(RobotoFonts.loadRobotoBoldAlt(context));
        descriptionView.setTypeface(RobotoFonts.loadRobotoRegular(context));
    }

    /**
     * Checks connectivity on each tap. When online it starts SearchDetailFragmentActivity with the
     * fragment name "productDetailsDocs" and the document's key and description as extras; when
     * offline it calls notifySignOut instead of navigating.
     */
    private void openDocument(DataSearchDocs criteria) {
        ConnectivityRepository connectivityService = new ConnectivityRepository();
        if (connectivityService.isConnected(context)) {
            Intent intent = new Intent(context, SearchDetailFragmentActivity.class);
            intent.putExtra("currentFragment", "productDetailsDocs");
            intent.putExtra("documentsCriteriaKey", criteria.getCriteriaKey());
            intent.putExtra("documentsDescription", criteria.getDescription());
            intent.putExtra("documentsImageUrl", "");
            intent.putExtra("documentsVisibility", true);
            context.startActivity(intent);
        } else {
            accountService.notifySignOut();
        }
    }

    /**
     * Runs again for each item a recycled row shows, so the document field is overwritten each
     * time and a tap opens the last bound document.
     */
    public void bind(DataSearchDocs documents) {
        document = documents;

        nameView.setText(documents.getCriteriaKey());
        descriptionView.setText(documents.getDescription());

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        openDocument(this.document);
    }
}
