/*
 * Groups a content item's text parts and asset parts as two separate lists, both starting empty.
 */
package com.application.xeropan.models.content;

import java.util.ArrayList;
import java.util.List;

public class ContentsVM {

    List<ContentTextModel> contents= new ArrayList<>();
    List<ContentAssetModel> assets = new ArrayList<>();

    public ContentsVM() {
    }


    /**
     * Replaces the list object itself; later addContent calls add to the list passed in here.
     */
    public void setContents(List<ContentTextModel> contents) {
        this.contents = contents;
    }
    public List<ContentTextModel> getContents() {
        return contents;
    }
    public void addContent(ContentTextModel model){
        contents.add(model);
    }

    public void setAssets(List<ContentAssetModel> assets) {
        this.assets = assets;
    }
    public List<ContentAssetModel> getAssets() {
        return assets;
    }
    public void addAsset(ContentAssetModel model){
        assets.add(model);
    }

    /**
     * Total count of text and asset entries, for example 3 texts plus 2 assets gives 5. Both lists
     * must be non-null.
     */
    public int getAllContentsSize(){
        return contents.size()+assets.size();
    }

}
