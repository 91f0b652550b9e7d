/*
 * Feeds a RecyclerView with one header row followed by the inherited list of partner and contact
 * view models, so adapter position p shows list index p-1. View type 0 builds the header and any
 * other type builds a partner row. Binding picks a partner or invite style from the model's class
 * and marks the first row of each section with a header. The header reads three flags held here,
 * and only setInvitedAllContacts triggers a redraw, so the other two setters take effect on the
 * next bind.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.models.BaseStudentPartnerVM;
import com.application.xeropan.models.ContactListItemVM;
import com.application.xeropan.models.StudentPartnerItemVM;
import com.application.xeropan.presentation.FollowController;
import com.application.xeropan.presentation.InfoCloseController;
import com.application.xeropan.views.ContactListHeaderView;
import com.application.xeropan.views.ContactListHeaderView_;
import com.application.xeropan.views.StudentPartnerView;
import com.application.xeropan.views.StudentPartnerView_;
import com.application.xeropan.views.ViewWrapper;

public class StudentGroupRecyclerAdapter extends RecyclerViewAdapterBase<BaseStudentPartnerVM,View> {
    private Context context;
    private FollowController followController;
    /**
     * Together with contactPermissionAllowed and infoContainerIsHidden, this flag is handed to the
     * header view each time the header is bound.
     */
    private boolean isInvitedAllContacts;
    private InfoCloseController infoCloseController;
    private boolean contactPermissionAllowed;
    private boolean infoContainerIsHidden=false;

    public StudentGroupRecyclerAdapter(Context context, FollowController followController, InfoCloseController infoCloseController) {
        this.context=context;
        this.followController=followController;
        this.infoCloseController=infoCloseController;
    }

    @Override
    public int getItemViewType(int position) {
        int result=0;
        // With an empty list the result stays 0, so the row is built as the header.
        if(items.size()!=0){
            if(position<items.size()){
                if(position==0){
                    result=0;
                }else{
                    // Type 1 marks a contact directly after a partner, with both read as list
                    // indices: for items [P, P, C], a call with 2 checks getItem(1)=P and
                    // getItem(2)=C and returns 1, while a call with 1 returns 2.
                    if(position-1>=0 && getItem(position-1) instanceof StudentPartnerItemVM && getItem(position) instanceof ContactListItemVM){
                        result=1;
                    }else{
                        result=2;
                    }
                }
            }else{
                // Positions at or past the list size, such as the last adapter row once the header
                // shifts everything by one, are built as partner rows.
                result=2;
            }
        }

        return result;
    }

    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        View result=null;
        if(viewType==0){
            // The friends counter is the base count without the header slot, and it is set only
            // when the view is built, not on later binds.
            result=ContactListHeaderView_.build(context).setFriendsCounter(super.getItemCount());
        }else {
            result= StudentPartnerView_.build(context);
        }
        return result;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<View> holder, int position) {
        if(items.size()>0){
            if(holder.getView() instanceof  StudentPartnerView){
                StudentPartnerView.StudentPartnerType studentPartnerType;
                StudentPartnerView.SectionType sectionType= StudentPartnerView.SectionType.NONE;
                StudentPartnerView studentPartnerView= (StudentPartnerView) holder.getView();
                // Shifts from adapter position to list index to skip the header row; everything
                // below uses the list index.
                position--;

                if(items.get(position) instanceof StudentPartnerItemVM){
                    studentPartnerType= StudentPartnerView.StudentPartnerType.PARTNER;
                }else{
                    studentPartnerType= StudentPartnerView.StudentPartnerType.INVITE;
                }

                // The first row gets a section header matching its own kind, and later rows get
                // the invite header only where getItemViewType reports a contact right after a
                // partner. For example, list [P, P, C] gives PARTNER_HEADER at index 0, NONE at 1
                // and INVITE_HEADER at 2.
                if(position==0 && studentPartnerType== StudentPartnerView.StudentPartnerType.INVITE){
                    sectionType= StudentPartnerView.SectionType.INVITE_HEADER;
                }else if(position==0){
                    sectionType= StudentPartnerView.SectionType.PARTNER_HEADER;
                }else if(getItemViewType(position)==1){
                    sectionType= StudentPartnerView.SectionType.INVITE_HEADER;
                }

                studentPartnerView.bind(position,studentPartnerType,sectionType,getItem(position),followController);
            }else{
                ContactListHeaderView contactListHeaderView= (ContactListHeaderView) holder.getView();
                // The header holder is kept out of the recycle pool, so the counter set when it
                // was built stays with this one view.
                holder.setIsRecyclable(false);
                contactListHeaderView.bind(isInvitedAllContacts,infoCloseController,contactPermissionAllowed,infoContainerIsHidden);
            }
        }else if(items.size()==0){
            ContactListHeaderView contactListHeaderView= (ContactListHeaderView) holder.getView();
            holder.setIsRecyclable(false);
            contactListHeaderView.bind(isInvitedAllContacts,infoCloseController,contactPermissionAllowed,infoContainerIsHidden);
        }
    }

    public void setFollowController(FollowController followController) {
        this.followController = followController;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header row at position 0.
        return super.getItemCount()+1;
    }

    public void setInvitedAllContacts(boolean invitedAllContacts) {
        isInvitedAllContacts = invitedAllContacts;
        // Rebinds everything so the header picks up the new flag at once.
        notifyDataSetChanged();

    }

    public void updateItem(int position,BaseStudentPartnerVM baseStudentPartnerVM){
        items.set(position, baseStudentPartnerVM);
        // The list index is shifted by one to reach the matching adapter row behind the header.
        notifyItemChanged(position+1);
    }

    public boolean isContactPermissionAllowed() {
        return contactPermissionAllowed;
    }

    public void setContactPermissionAllowed(boolean contactPermissionAllowed) {
        this.contactPermissionAllowed = contactPermissionAllowed;
    }

    public void setInfoContainerIsHidden(boolean infoContainerIsHidden) {
        this.infoContainerIsHidden = infoContainerIsHidden;
    }
}
