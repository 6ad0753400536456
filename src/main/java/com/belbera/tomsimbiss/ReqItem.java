/*
 * Row record for ReqItemArrayAdapter; Selected holds the row's checkbox state.
 */
package com.belbera.tomsimbiss;

class ReqItem {
    public String Name;
    public String Subtext;
    public String Path;
    public boolean Selected;

    public ReqItem(String name, String subtext, String path) {
        this.Name = name;
        this.Subtext = subtext;
        this.Path = path;
    }
}
