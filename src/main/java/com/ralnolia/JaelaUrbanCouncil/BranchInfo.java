package com.ralnolia.JaelaUrbanCouncil;

/**
 * One branch or sub office of the council, as the branch lists return it.
 */
public class BranchInfo {
    private String branchKey = "";
    private String branchName = "";

    public String getBranchKey() { return branchKey; }

    public void setBranchKey(String branchKey) { this.branchKey = branchKey; }

    public String getBranchName() { return branchName; }

    public void setBranchName(String branchName) { this.branchName = branchName; }
}
