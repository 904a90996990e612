/*
 * Scans each top-level repository folder under the local Harmony path for directories whose names
 * end in ".X" or ".IAR". It groups them by repository into lhmfilesdata, with a description taken
 * from that repository's docs HTML. It also handles the browser's actions: select all, copy,
 * category, board and search filtering, and opening help. The filters never edit the stored lists;
 * they clear the table's own item list and re-add matching rows through
 * ApplicationbrowserContent.addTableData, which also updates the project count. Row objects are
 * shared between the stored lists and the table, so checkbox state survives switching category or
 * search.
 */
package com.microchip.contentmanager.applicationbrowser.gui;

import com.microchip.contentmanager.applicationbrowser.copy.CopyScreenDialog;
import com.microchip.contentmanager.applicationbrowser.table.TableData;
import com.microchip.contentmanager.applicationbrowser.xmlreading.ReadKitXML;
import com.microchip.contentmanager.applicationbrowser.xmlreading.ReadModuleXML;
import com.microchip.contentmanager.gui.ContentManagerGUIController;
import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.collections.FXCollections;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.jsoup.safety.Whitelist;

public class ApplicationbrowserContentController {

    ApplicationbrowserContent objBrowser;
    /**
     * Maps a category, the first path segment of a project (its repository folder), to its rows;
     * after a scan the first entry, keyed by the current category (stAll), holds every row.
     */
    LinkedHashMap<String, ArrayList<TableData>> lhmfilesdata;
    /**
     * Maps a board name to the strings boardChangeActionPerformed looks for inside project paths.
     */
    LinkedHashMap<String, ArrayList<String>> lhmBoarddata;

    /**
     * Matched with a case-sensitive endsWith on directory names, so a folder named "demo.x" is not
     * listed.
     */
    String[] fileTypes = {".X", ".IAR",};

    public ApplicationbrowserContentController(ApplicationbrowserContent objBrowser) {
        this.objBrowser = objBrowser;
        this.lhmfilesdata = new LinkedHashMap<String, ArrayList<TableData>>();
        this.lhmBoarddata = new LinkedHashMap<String, ArrayList<String>>();
    }

    /**
     * The stored rows are cleared before the reload, because the scan appends to existing category
     * lists.
     */
    public void browserRefreshActionPerformed() {
        this.objBrowser.clearBrowserObjects();
        this.objBrowser.createTask();
    }

    /**
     * Runs on the loader's background thread. When the path is not a directory nothing is scanned,
     * but the combined entry is still created as an empty list, so getAllXandIARfiles does not
     * return null.
     */
    public void findXandIARfilesAndBoardData(String harmonyPath) {
        File directoryPath = new File(harmonyPath);
        if (directoryPath.isDirectory()) {
            File[] files = directoryPath.listFiles();
            for (File repo : files) {
                String repoName = repo.getName();
                // Folders named in the downloading set and the mhc folder are skipped; the
                // downloading check is exact, the mhc check ignores case.
                if (repo.isDirectory() && IsValidRepo(repoName)) {
                    recursivefilescheck(repo.listFiles());
                }
            }
        }

        // Must run after the scan so the combined list includes every category.
        addObtainedCategoriesToAll();
    }

    private void readBoardData() {
        ReadModuleXML objModule = new ReadModuleXML(HUtils.localHarmonyPath);
        lhmBoarddata.putAll(objModule.getBoardData());
        
        ArrayList<String> visitedPath = new ArrayList<>();
        String stBoardName = "";
        for (TableData data : lhmfilesdata.get(objBrowser.stCurrentselectedCategory)) {
            String stProjectInformation = data.projectNameProperty().get();
            
            if(stProjectInformation.startsWith("csp") || stProjectInformation.startsWith("core")){
                continue;
            }
            
            File fileProject = Paths.get(HUtils.localHarmonyPath, getProjectPath(stProjectInformation), HUtils.projectConfigGenericPath).toFile();
            if (fileProject.isDirectory()) {
                File[] files = fileProject.listFiles();
                try {
                    for (File config : files) {
                        File xml = Paths.get(config.toString(), HUtils.getLastToken(config.toString()) + ".xml").toFile();
                        if (!visitedPath.contains(xml.toString())) {
                            ReadKitXML objProject = new ReadKitXML(xml);
                            stBoardName = objProject.getBoardName();
                            if (!stBoardName.equals("")) {
                                updateBoardName(stBoardName, getEndText(stProjectInformation)); 
                                visitedPath.add(xml.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.getLogger().error("Application Browser", e);
                }
            }
        }
        visitedPath.clear();
        addObtainedBoardsToAll();
    }

    private void updateBoardName(String stBoardname, String stBoardValue) {
        if (lhmBoarddata.containsKey(stBoardname)) {
            lhmBoarddata.get(stBoardname).add(stBoardValue);
        } else {
            ArrayList<String> boardValueList = new ArrayList<>();
            boardValueList.add(stBoardValue);
            lhmBoarddata.put(stBoardname, boardValueList);
        }
    }

    /**
     * The clone is shallow and keeps the per-category lists; clearing and re-inserting puts the
     * combined entry first in iteration order. E.g. {core:[a], net:[b,c]} becomes {All:[a,b,c],
     * core:[a], net:[b,c]}.
     */
    private void addObtainedCategoriesToAll() {
        LinkedHashMap<String, ArrayList<TableData>> newmap = (LinkedHashMap<String, ArrayList<TableData>>) lhmfilesdata.clone();
        ArrayList<TableData> list = new ArrayList<>();
        for (ArrayList<TableData> data : lhmfilesdata.values()) {
            list.addAll(data);
        }

        lhmfilesdata.clear();
        lhmfilesdata.put(objBrowser.stCurrentselectedCategory, list);
        lhmfilesdata.putAll(newmap);
    }

    private boolean IsValidRepo(String checkRepo) {
        if (ContentManagerGUIController.currentDownloadingRepoNames.contains(checkRepo)) {
            return false;
        }
        
        if (checkRepo.equalsIgnoreCase("mhc")){
            return false;
        }
        
        return true;
    }

    private void addObtainedBoardsToAll() {
        LinkedHashMap<String, ArrayList<String>> newmap = (LinkedHashMap<String, ArrayList<String>>) lhmBoarddata.clone();
        ArrayList<String> list = new ArrayList<>();
        for (ArrayList<String> data : lhmBoarddata.values()) {
            list.addAll(data);
        }
        lhmBoarddata.clear();
        lhmBoarddata.put(objBrowser.stCurrentselectedBoard, list);
        lhmBoarddata.putAll(newmap);
    }

    public ArrayList<TableData> getAllXandIARfiles() {
        return lhmfilesdata.get(objBrowser.stCurrentselectedCategory);
    }

    /**
     * Depth-first walk over directories only; a matching folder is still descended into, so a
     * matching folder nested inside it is listed too. An exception, such as listFiles returning
     * null for an unreadable folder, is logged and ends the loop at that level only.
     */
    private void recursivefilescheck(File[] arr) {
        try {
            for (File f : arr) {
                if (f.isDirectory()) {
                    checkForFileTypes(f);
                    recursivefilescheck(f.listFiles());
                }
            }
        } catch (Exception e) {
            Logger.getLogger().error("Application Browser",e);
        }
    }

    private void checkForFileTypes(File file) {
        for (String fileType : fileTypes) {
            if (file.getName().endsWith(fileType)) {
                updateFilesData(file);
            }
        }
    }

    /**
     * Stores the path relative to the Harmony folder, e.g.
     * "<harmony>/core/apps/demo/firmware/demo.X" becomes "core/apps/demo/firmware/demo.X" under
     * category "core".
     */
    private void updateFilesData(File file) {
        String projectInformation = file.toString();
        projectInformation = projectInformation.replace(HUtils.localHarmonyPath + File.separator, "");
        String category = getFirstToken(projectInformation);
        if (lhmfilesdata.containsKey(category)) {
            // Each row starts unchecked, and its description is read from the repository docs
            // during the scan.
            lhmfilesdata.get(category).add(new TableData(false, projectInformation, getDescription(category, projectInformation)));
        } else {
            ArrayList<TableData> list = new ArrayList<>();
            list.add(new TableData(false, projectInformation, getDescription(category, projectInformation)));
            lhmfilesdata.put(category, list);
        }
    }

    /**
     * Acts on the rows currently shown, so with a filter active only the visible projects change.
     */
    public void selectAllActionPerformed(boolean bStatus) {
        int itemscount = objBrowser.tableView.getItems().size();
        for (int i = 0; i < itemscount; i++) {
            changeValueAt(i, bStatus);
        }
    }

    private void changeValueAt(int row, Object value) {
        TableData rowData = (TableData) objBrowser.tableView.getItems().get(row);
        rowData.checkboxProperty().set((Boolean) value);
        // Writing the same row back fires a replace change on the list, which makes the table
        // redraw that row with the new checkbox value.
        objBrowser.tableView.getItems().set(row, rowData);
    }

    /**
     * Collects project paths from the checked rows that are currently shown; the dialog opens only
     * if at least one is checked.
     */
    public void copySelectedActionPerformed() {
        List<String> selectedProjects = new ArrayList<>();
        for (Object data : objBrowser.tableView.getItems()) {
            if (!(data instanceof TableData)) {
                continue;
            }
            TableData project = (TableData) data;
            if (project.checkboxProperty().get()) {
                selectedProjects.add(project.projectNameProperty().get());
            }
        }

        if (selectedProjects.size() > 0) {
            new CopyScreenDialog().showDialog(HUtils.mainStage, selectedProjects);
        }
    }

    /**
     * The new item list is a copy of the stored category list, so the clear() calls made by
     * filters never touch lhmfilesdata.
     */
    public void categoryChangeActionPerformed(String selectedCategory) {
        objBrowser.tableView.getItems().clear();
        objBrowser.addTableData(FXCollections.observableArrayList(lhmfilesdata.get(selectedCategory)));
        objBrowser.tableView.refresh();
        // Stored after the table is filled; search, board filtering and getAllXandIARfiles read it
        // to pick their source list.
        objBrowser.stCurrentselectedCategory = selectedCategory;
        if(!objBrowser.objBrowserOptions.searchbox.getText().equals("")){
            objBrowser.objBrowserOptions.searchbox.setEmptyText();
        }
    }

    /**
     * Filters the current category by substring match against each value stored for the board;
     * each match is appended through addTableData.
     */
    public void boardChangeActionPerformed(String selectedBoard) {
        objBrowser.tableView.getItems().clear();
        for (TableData data : lhmfilesdata.get(objBrowser.stCurrentselectedCategory)) {
            for (String stBoardValue : lhmBoarddata.get(selectedBoard)) {
                if (data.projectNameProperty().get().contains(stBoardValue)) {
                    objBrowser.addTableData(data);
                }
            }
        }
        objBrowser.objBrowserOptions.setProjectCount(objBrowser.tableView.getItems().size());
        objBrowser.tableView.refresh();
    }

    /**
     * An empty query restores the whole current category. Otherwise a row is shown if its path or
     * its description contains the text, case-sensitively; the else-if adds a row that matches
     * both only once.
     */
    public void searchActionPerformed(String stSearchText) {
        if (stSearchText.equals("")) {
            categoryChangeActionPerformed(objBrowser.stCurrentselectedCategory);
            return;
        }

        objBrowser.tableView.getItems().clear();
        ArrayList<TableData> list = lhmfilesdata.get(objBrowser.stCurrentselectedCategory);
        for (TableData data : list) {
            if (data.projectNameProperty().get().contains(stSearchText)) {
                objBrowser.addTableData(data);
            }
            else if(data.projectDescriptionProperty().get().contains(stSearchText)){
                objBrowser.addTableData(data);
            }
        }
        objBrowser.objBrowserOptions.setProjectCount(objBrowser.tableView.getItems().size());
        objBrowser.tableView.refresh();
    }

    /**
     * Help is looked up in <harmony>/<category>/docs. A missing folder gives an error dialog;
     * otherwise the page found in idx.html is opened, or index.html when none is found.
     */
    public void viewHelpActionPerformed(TableData data) {
        String stProjectInformation = data.projectNameProperty().get();
        String stDocsPath = getDocsPath(getFirstToken(stProjectInformation));
        
        File docs = new File(stDocsPath);
        if(!docs.exists()) {
            CustomAlert.getInstance().showError("No docs available for selected project");
            return;
        }

        String htmlfile = getProjectHelpHTML(stProjectInformation, stDocsPath);
        if (htmlfile.equals("")) {
            htmlfile = "index.html";
        }

        HUtils.openSystemLocalDirectory(Paths.get(stDocsPath, htmlfile).toString());
    }

    private String getProjectHelpHTML(String stProjectInformation, String docsPath) {
        return findHelpFileNameFromIndex(getHTMLIDxfilePath(docsPath), getProjectName(stProjectInformation));
    }

    /**
     * E.g. category "core" gives <harmony>/core/docs; Paths.get collapses the doubled separator
     * from the "docs" segment.
     */
    private String getDocsPath(String category) {
        return Paths.get(HUtils.localHarmonyPath, category, File.separator + "docs").toString();
    }

    private  File getHTMLIDxfilePath(String docsPath) {
        return Paths.get(docsPath, File.separator + "idx.html").toFile();
    }

    /**
     * Takes the first line starting with "<a" whose visible text, trimmed, equals the project name
     * ignoring case, and returns a "<digits>.html" name from it. E.g. <a href="12.html">Demo</a>
     * for project "demo" gives "12.html". Returns "" when no line matches or the file is missing
     * or unreadable; lines with leading whitespace never match.
     */
    private String findHelpFileNameFromIndex(File file, String stProjectName) {
        String fileName = "";
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = "";

            while ((line = reader.readLine()) != null) {
                if (!(line.startsWith("<a") && containsProjectLink(line, stProjectName))) {
                    continue;
                }
                Pattern pat = Pattern.compile("[0-9]+\\.html");
                Matcher matcher = pat.matcher(line);
                // The loop keeps the last match when a line holds several.
                while (matcher.find()) {
                    fileName = matcher.group(0);
                }
                break;
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger().error("Application Browser", "idx.html file not found for this: " + stProjectName);
        } catch (IOException ex) {
            Logger.getLogger().error("Application Browser", "Unable to read idx.html for this: " + stProjectName);
        }
        return fileName;
    }

    private String getProjectName(String stValue) {
        // The path is cut before the "firmware" segment, or without one before the project
        // folder. E.g. "repo/apps/demo/firmware/demo.X" and "repo/apps/demo/demo.X" become
        // "repo/apps/demo", then "demo".
        int end = stValue.indexOf(File.separator + "firmware");
        stValue = stValue.substring(0, end < 0 ? stValue.lastIndexOf(File.separator) : end);
        stValue = stValue.substring(stValue.lastIndexOf(File.separator) + 1, stValue.length());
        return stValue;
    }
    
    private String getProjectPath(String stValue) {
        stValue = stValue.substring(0, stValue.lastIndexOf(File.separator));
        return stValue;
    }

    /**
     * Segment before the first separator, e.g. "core/apps/demo.X" gives "core"; the value must
     * contain a separator, or substring throws.
     */
    private String getFirstToken(String stValue) {
        stValue = stValue.substring(0, stValue.indexOf(File.separator));
        return stValue;
    }
    
    private String getEndText(String stValue) {
        stValue = stValue.substring(stValue.lastIndexOf(File.separator) + 1, stValue.length());
        return stValue;
    }

    /**
     * Jsoup reduces the line to its text, so tags and attributes do not affect the comparison.
     */
    private boolean containsProjectLink(String htmlString, String projectName) {
        String text = Jsoup.parse(htmlString).text().trim();
        return text.equalsIgnoreCase(projectName);
    }

    /**
     * Returns "" without reading when the repository has no docs folder;
     * getDescriptionFromHtmlFile also returns "" when idx.html names no page.
     */
    private String getDescription(String category, String projectInformation) {
        String docsPath = getDocsPath(category);

        File file = new File(docsPath);
        if (!file.exists()) {
            return "";
        }
        return getDescriptionFromHtmlFile(docsPath, getProjectHelpHTML(projectInformation, docsPath), projectInformation);
    }
    
    private String getDescriptionFromHtmlFile(String docsPath, String projectHtmlFileName, String projectInformation) {
        StringBuilder descBuilder = new StringBuilder();
        if (Objects.isNull(projectHtmlFileName) || projectHtmlFileName.trim().isEmpty()) {
            Logger.getLogger().error("Application Browser", "Description not found (or) unable to read for this: " + projectInformation);
            return "";
        }
        try (BufferedReader bufReader = new BufferedReader(new FileReader(Paths.get(docsPath, projectHtmlFileName).toFile()))) {
            String line = "";
            // Skips to the first line containing "pagecontent" in any case and marks the position
            // just after it.
            while ((line = bufReader.readLine()) != null) {
                if (!line.toLowerCase().contains("PageContent".toLowerCase())) {
                    continue;
                }
                if (bufReader.markSupported()) {
                    bufReader.mark(0);
                }
                break;
            }
            
            // Reset returns to that mark, so the description is every line after the marker line
            // up to, but not including, the first line containing "topics" in any case, joined
            // without separators. When no marker line was found, reset throws IOException, which
            // is logged below and leaves the description empty.
            if (bufReader.markSupported()) {
                bufReader.reset();
                
                while ((line = bufReader.readLine()) != null) {
                    if (line.toLowerCase().contains("Topics".toLowerCase())){
                        break;
                    }
                    descBuilder.append(line);
                }
            }
        } catch (IOException ex) {
            Logger.getLogger().error("Applciation Browser", "BufferedReder not marked exception caused while reading description of this project: " + projectInformation);
        }
        
        final Document doc = Jsoup.parse(descBuilder.toString());
        doc.outputSettings().escapeMode(Entities.EscapeMode.xhtml);
        doc.outputSettings().charset("UTF-8");

        // text() drops the tags, and clean() then passes the plain text through the
        // basicWithImages whitelist.
        String desc = Jsoup.clean(doc.text(), Whitelist.basicWithImages());
        // Long text is cut to 200 characters, stripped of literal &nbsp; entities and trimmed back
        // to its last period; without a period "..." is appended. E.g. 300 characters whose last
        // period in the first 200 is at index 149 yield 150 characters.
        if (desc.length() > 200) {
            desc = desc.substring(0, 200);
            desc = desc.replaceAll("&nbsp;", "");
            if(desc.contains(".")) {
                desc = desc.substring(0, desc.lastIndexOf(".") + 1);
            }
            else {
                desc = desc + "...";
            }
        }
        return desc;
    }
}
