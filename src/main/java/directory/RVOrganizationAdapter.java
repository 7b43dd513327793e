/*
 * Lists the contact details of one organization, one row per ContactDetail, for
 * DirectoryDetailActivity. Each row hides the block for any field whose trimmed value is empty.
 * The phone, email and website blocks also get a tap action that hands the value to another app: a
 * dialer, a mail chooser or a browser. Text views are filled at the end of binding with the raw
 * values, except that line breaks are stripped from the address.
 */
package directory;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.flab.R;

import java.util.List;

import model.DirectoryModel;

import unnamed.GeneralHelpers;

public class RVOrganizationAdapter extends RecyclerView.Adapter<RVOrganizationAdapter.OrgViewHolder> {
    public Context mContext;
    /**
     * Every field read from these details must be non-null, since binding calls trim() on each and
     * a null would throw a NullPointerException.
     */
    public List<DirectoryModel.ContactDetail> model;

    public RVOrganizationAdapter(Context mContext, List<DirectoryModel.ContactDetail> model) {
        this.mContext = mContext;
        this.model = model;
    }


    @Override
    public int getItemCount() {
        return model.size();
    }

    @Override
    public void onBindViewHolder(@NonNull OrgViewHolder holder, int position) {

        DirectoryModel.ContactDetail contactDetail = model.get(position);

        String address = contactDetail.getAddress();
        final String phone = contactDetail.getPhoneNumber();
        final String email = contactDetail.getEmail();
        final String website = contactDetail.getWebsite();
        String officeHour = contactDetail.getOfficeHours();
        String contactNote = contactDetail.getContactNotes();

        // Holders are recycled, so both branches set visibility on every bind; setting only GONE
        // would leave a block hidden in a later row that has the value. A block hidden here may
        // keep an earlier click listener, but a GONE view receives no taps.
        if (address.trim().equals("")) {
            holder.llAddress.setVisibility(View.GONE);
        } else {
            holder.llAddress.setVisibility(View.VISIBLE);
        }
        if (phone.trim().equals("")) {
            holder.llPhone.setVisibility(View.GONE);
        } else {
            holder.llPhone.setVisibility(View.VISIBLE);
            holder.llPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String p = "tel";
                    String u = null;
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call, so no call permission is needed; the null fragment leaves the URI
                    // as tel plus the number.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(p, phone, u));
                    mContext.startActivity(intent);
                }
            });
        }

        if (email.trim().equals("")) {
            holder.llEmail.setVisibility(View.GONE);
        } else {
            holder.llEmail.setVisibility(View.VISIBLE);
            holder.llEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The message/rfc822 type limits candidates to apps that handle mail, and the
                    // chooser lets the user pick one; subject and body start empty.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    try {
                        mContext.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, R.string.no_email_clients_found, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        if (website.trim().equals("")) {
            holder.llWebsite.setVisibility(View.GONE);
        } else {
            holder.llWebsite.setVisibility(View.VISIBLE);
            holder.llWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The website string is parsed as stored, with "http://" added when it has no scheme.
                    String url = website.trim();
                    if (Uri.parse(url).getScheme() == null) {
                        url = "http://" + url;
                    }
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                }
            });
        }
        if (officeHour.trim().equals("")) {
            holder.llWorkingHours.setVisibility(View.GONE);
        } else {
            holder.llWorkingHours.setVisibility(View.VISIBLE);
        }
        if (contactNote.trim().equals("")) {
            holder.llNotes.setVisibility(View.GONE);
        } else {
            holder.llNotes.setVisibility(View.GONE);
        }


        // Carriage returns and line feeds are removed, not replaced, so "Line one\nLine two"
        // displays as "Line oneLine two".
        address = address.replaceAll("(\\r|\\n)", "");
        holder.tvAddress.setText(address);
        holder.tvPhone.setText(phone);
        holder.tvEmail.setText(email);
        holder.tvWebsite.setText(website);
        holder.tvWorkingHours.setText(officeHour);

    }

    @NonNull
    @Override
    public OrgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // One layout serves every row, so viewType is ignored.
        View view = GeneralHelpers.inflateView(parent, R.layout.row_org_detail, parent, false);
        return new OrgViewHolder(view);

    }

    /**
     * Looks up each field's text view and its surrounding block once per holder, so binding only
     * sets text and visibility.
     */
    public static class OrgViewHolder extends RecyclerView.ViewHolder {

        public TextView tvAddress, tvPhone, tvEmail, tvWebsite, tvWorkingHours;
        public LinearLayout llAddress, llPhone, llEmail, llWebsite, llWorkingHours, llNotes;

        public OrgViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAddress = itemView.findViewById(R.id.tv_address);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvEmail = itemView.findViewById(R.id.tv_email);
            tvWebsite = itemView.findViewById(R.id.tv_website);
            tvWorkingHours = itemView.findViewById(R.id.tv_hours);

            llAddress = itemView.findViewById(R.id.ll_address);
            llPhone = itemView.findViewById(R.id.ll_phone);
            llEmail = itemView.findViewById(R.id.ll_email);
            llWebsite = itemView.findViewById(R.id.ll_website);
            llWorkingHours = itemView.findViewById(R.id.ll_hours);
            llNotes = itemView.findViewById(R.id.ll_notes);
        }
    }


}
