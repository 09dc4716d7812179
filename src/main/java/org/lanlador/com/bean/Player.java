/*
 * A serializable data record for one player, holding names, nationality, links, a photo, team
 * details, season statistics, money totals and rankings, mostly as strings behind plain getters
 * and setters. Players are ordered through compareTo by currentRanking, and toString prints the
 * first name, last name and that same ranking. currentRanking starts at Integer.MIN_VALUE until it
 * is set, while the other int fields start at 0. The isSeasonLoaded flag starts false and changes
 * only through setSeasonLoaded.
 */
package org.lanlador.com.bean;

import java.io.Serializable;

/**
 * Serializable lets instances be written and read with standard Java object serialization, which
 * covers every non-transient field declared below.
 */
public class Player implements Comparable<Player>,Serializable {


    private String firstName;
    private String lastName ;
    private String middleName;
    private String shortName;
    private String nationality;
    private String gender ;
    private String bioPageUrl;
    private String born;
    private String twitter;
    private String photoUrl;
    private String firstSeasonAsPro;
    private String teamName;
    private String teamNationality;
    /**
     * teamNumber is an int, unlike the string team fields beside it, and it defaults to 0 until it
     * is set.
     */
    private int teamNumber;
    /**
     * Counts such as totalCenturies, and the season totals further down, are stored as text, so
     * callers must parse them before doing any arithmetic.
     */
    private String totalCenturies;
    /**
     * currentSeasonRanking is separate from currentRanking, and only currentRanking feeds
     * compareTo and toString.
     */
    private int currentSeasonRanking;

    public int getCurrentSeasonRanking() {
        return currentSeasonRanking;
    }

    public void setCurrentSeasonRanking(int currentSeasonRanking) {
        this.currentSeasonRanking = currentSeasonRanking;
    }

    public int getCurrentSeasonTotalMoney() {
        return currentSeasonTotalMoney;
    }

    public void setCurrentSeasonTotalMoney(int currentSeasonTotalMoney) {
        this.currentSeasonTotalMoney = currentSeasonTotalMoney;
    }

    /**
     * currentSeasonTotalMoney defaults to 0 and is a different field from totalMoney below, so
     * setting one leaves the other unchanged.
     */
    private int currentSeasonTotalMoney;

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamNationality() {
        return teamNationality;
    }

    public int getTeamNumber() {
        return teamNumber;
    }

    public void setTeamNumber(int teamNumber) {
        this.teamNumber = teamNumber;
    }

    public void setTeamNationality(String teamNationality) {
        this.teamNationality = teamNationality;
    }

    public String getTotalCenturies() {
        return totalCenturies;
    }

    public void setTotalCenturies(String totalCenturies) {
        this.totalCenturies = totalCenturies;
    }

    public String getCueTrackerLink() {
        return cueTrackerLink;
    }

    public void setCueTrackerLink(String cueTrackerLink) {
        this.cueTrackerLink = cueTrackerLink;
    }

    private String cueTrackerLink;


    public boolean isSeasonLoaded() {
        return isSeasonLoaded;
    }

    public void setSeasonLoaded(boolean seasonLoaded) {
        isSeasonLoaded = seasonLoaded;
    }

    /**
     * This flag is written only by setSeasonLoaded and read only by isSeasonLoaded within this
     * class.
     */
    private boolean isSeasonLoaded =false;

    public String getHighBreakThisSeason() {
        return highBreakThisSeason;
    }


    public void setHighBreakThisSeason(String highBreakThisSeason) {
        this.highBreakThisSeason = highBreakThisSeason;
    }

    private String highBreakThisSeason;

    /**
     * setPlayerId and setId both write playerId, so either name updates the same value that
     * getPlayerId returns.
     */
    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public String getPostionOfAverageShotList() {
        return postionOfAverageShotList;
    }

    public void setPostionOfAverageShotList(String postionOfAverageShotList) {
        this.postionOfAverageShotList = postionOfAverageShotList;
    }

    public String getTotalPlayedThisSeason() {
        return totalPlayedThisSeason;
    }

    public void setTotalPlayedThisSeason(String totalPlayedThisSeason) {
        this.totalPlayedThisSeason = totalPlayedThisSeason;
    }

    public String getTotalWinThisSeason() {
        return totalWinThisSeason;
    }

    public void setTotalWinThisSeason(String totalWinThisSeason) {
        this.totalWinThisSeason = totalWinThisSeason;
    }

    public String getTotalLossThisSeason() {
        return totalLossThisSeason;
    }

    public void setTotalLossThisSeason(String totalLossThisSeason) {
        this.totalLossThisSeason = totalLossThisSeason;
    }

    public String getAverageShotTimeThisSeason() {
        return averageShotTimeThisSeason;
    }

    public void setAverageShotTimeThisSeason(String averageShotTimeThisSeason) {
        this.averageShotTimeThisSeason = averageShotTimeThisSeason;
    }

    private String totalPlayedThisSeason;
    private String totalWinThisSeason;
    private String totalLossThisSeason;
    private String averageShotTimeThisSeason;

    @Override
    public String toString() {
        // toString joins the first and last names with a space, then adds " ; " and
        // currentRanking, so names A and B with ranking 3 give "A B ; 3". Names that were never
        // set print as null, and a ranking that was never set prints as -2147483648.
        return getFirstName()+" "+getLastName()+" ; "+getCurrentRanking();
    }

    private String postionOfAverageShotList;
    /**
     * Integer.MIN_VALUE stands for a ranking that has not been set, whereas the other int fields
     * default to 0.
     */
    private int currentRanking = Integer.MIN_VALUE;

    public int getCurrentRanking() {
        return currentRanking;
    }

    public void setCurrentRanking(int currentRanking) {
        this.currentRanking = currentRanking;
    }

    public int getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(int totalMoney) {
        this.totalMoney = totalMoney;
    }

    private int totalMoney;
    private int playerId;
    /**
     * type is a plain int with no constants defined here, and Player does not extend ListItem, so
     * it is unrelated to that class's type codes.
     */
    private int type;

    public int getPlayerId() {
        return playerId;
    }

    public void setId(int id) {
        this.playerId = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBioPageUrl() {
        return bioPageUrl;
    }

    public void setBioPageUrl(String bioPageUrl) {
        this.bioPageUrl = bioPageUrl;
    }

    public String getBorn() {
        return born;
    }

    public void setBorn(String born) {
        this.born = born;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getFirstSeasonAsPro() {
        return firstSeasonAsPro;
    }

    public void setFirstSeasonAsPro(String firstSeasonAsPro) {
        this.firstSeasonAsPro = firstSeasonAsPro;
    }

    @Override
    public int compareTo(Player o) {

        // This subtracts the other player's currentRanking from this one's, so rankings 2 and 5
        // give -3 and this player sorts first. It reads its own value through the getter but reads
        // o's field directly, and both read the same field.
        return getCurrentRanking()-o.currentRanking;


    }
}
