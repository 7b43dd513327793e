/*
 * Describes one photo from a JSON response, with Gson filling the fields from the snake_case keys
 * in their @SerializedName annotations. The accessors simply read and write the public fields, and
 * toString builds a labelled text dump of all eight fields.
 */
package model;

import com.google.gson.annotations.SerializedName;

import unnamed.GeneralHelpers;

public class UserPhotosItem
{
    /**
     * A primitive boolean, so a missing can_edit key reads as false, the same as an explicit
     * false. pk likewise defaults to 0.
     */
    @SerializedName("can_edit")
    public boolean canEdit;
    @SerializedName("caption")
    public String caption;
    @SerializedName("display_url")
    public String displayUrl;
    @SerializedName("image")
    public String image;
    /**
     * Owner is a separate model type; toString prints it through its own toString, or as null when
     * it is unset.
     */
    @SerializedName("owner")
    public Owner owner;
    @SerializedName("pk")
    public int pk;
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;
    @SerializedName("title")
    public String title;

    public boolean isCanEdit() {
        return canEdit;
    }

    public String getCaption() {
        return caption;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public String getImage() {
        return image;
    }

    public Owner getOwner() {
        return owner;
    }

    public int getPk() {
        return pk;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each appendWithSeparator call passes one String field, the quote character and the label of
     * the next field. When a field is added or reordered, the line order and the labels passed
     * must change together.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = GeneralHelpers.newBuilderWithString("UserPhotosItem{" +
                "owner = '" );
        sb.append(owner) ;
        sb.append('\'');
        sb.append(  ",image = '" );
        GeneralHelpers.appendWithSeparator(sb,image,'\'' , ",display_url = '" );
        GeneralHelpers.appendWithSeparator(sb,displayUrl,'\'' , ",caption = '" );
        GeneralHelpers.appendWithSeparator(sb,caption,'\'' , ",can_edit = '" );
        sb.append(canEdit) ;
        sb.append('\'');
        sb.append(  ",pk = '" );
        sb.append(pk) ;
        sb.append('\'');
        sb.append(  ",title = '" );
        GeneralHelpers.appendWithSeparator(sb,title,'\'' , ",thumbnail_url = '" );
        // thumbnailUrl is the last field and goes through a plain append, which writes null for a
        // null value, before the closing quote and brace.
        return sb.append(thumbnailUrl).append('\'')
                .append("}").toString();
    }
}
