/*
 * Receives progress callbacks for one package update and shows them on its LocalUIComponent.
 * Building the worker already marks the component as updating and logs the start. start records
 * the total and process turns a 0–100 percentage into the component's 0.0–1.0 progress. done
 * settles the outcome: the update succeeds only if the status is neither null nor "failure" and
 * the current checkout carries the remote repository's latest tag. On success, an optional
 * MultipleCheckoutActionWorker continues with its automatic checkout.
 */
package com.microchip.contentmanager.gui.worker;

import com.microchip.contentmanager.git.HarmonyWorker;
import com.microchip.contentmanager.gui.ContentManagerGUIController;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.tools.CallGitAPI;
import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.logging.Logger;

import java.util.Set;

public class UpdateWorker implements HarmonyWorker {
    
    LocalUIComponent objCustomComponent;
    String           szRepoName;
    int              ntotalWork = 0;
    ContentManagerGUIController  objController;    
    /**
     * Stays null with the two-argument constructor, and then a successful update ends without a
     * follow-up checkout.
     */
    MultipleCheckoutActionWorker multipleCheckoutActionWorker;

    public UpdateWorker(LocalUIComponent objcom , ContentManagerGUIController controller) {        
        
        commonConstructorCode(objcom,controller);        
    }
    
    public UpdateWorker(LocalUIComponent objcom , ContentManagerGUIController controller, MultipleCheckoutActionWorker multipleCheckoutActionWorker) {        
        
        this.multipleCheckoutActionWorker = multipleCheckoutActionWorker;
        commonConstructorCode(objcom,controller);      
    }
    
    private void commonConstructorCode(LocalUIComponent objcom , ContentManagerGUIController controller)
    {
        objCustomComponent = objcom;
        objController = controller;
        // The repository name is read once here and is used for logging and for every lookup done
        // makes.
        szRepoName       = objcom.fnGetRepoName();
        objCustomComponent.fnUpdateAction_Start();
        Logger.getLogger().info("GUI", szRepoName + " update started" );
    }

    @Override
    public void process(Integer currentProgress) {
        // The percentage is divided by 100 as a double, so 45 becomes 0.45.
        objCustomComponent.setProgress( ( (double) currentProgress / 100) ); 
    }

    @Override
    public void start(Integer total) {
        Logger.getLogger().info("GUI", szRepoName + " update started" );
        ntotalWork = total;        
    }

    @Override
    public void done(String status) {
        
        // Null counts as failure, and the comparison ignores case, so "FAILURE" fails too.
        if ( status ==  null || (status.equalsIgnoreCase("failure") ) )
        {
            Logger.getLogger().error("GUI",szRepoName + " update status : failed" );
            CustomAlert.getInstance().showError("\"" + szRepoName + "\" package update failed! ");
            updateFailed();
        }
        else
        {
            String targetTag = objController.fngetGiteRemoteRepo_ByRepoName(szRepoName).getLatestTag();
            Set<String> currentCheckedOutTag = CallGitAPI.getCurrentVersion(szRepoName);
            Logger.getLogger().debug("GUI", szRepoName + " target checkout tag: " + targetTag + "");
            Logger.getLogger().debug("GUI", szRepoName + " current checked out tag: " + currentCheckedOutTag + "");
            // A status other than failure is still rejected when the latest remote tag is not
            // among the current tags, e.g. target "v3.2" against current {"v3.1"}.
            if( !currentCheckedOutTag.contains(targetTag) )
            {
                Logger.getLogger().debug("GUI", szRepoName + " update failed. Because target tag(" + targetTag + ") is not matching with current checked out tag(" + currentCheckedOutTag + ")");
                CustomAlert.getInstance().showError("\"" + szRepoName + "\" package update failed! ");
                updateFailed();
            }
            else
            {
                updateSuccess();
            }
        } 
    }
    
    private void updateFailed()
    {
        // The connection test runs again before the component is marked failed.
        objController.objGUI.topContent.callConnectionTest();
        objCustomComponent.fnUpdateAction_Failed();
    }
    
    private void updateSuccess()
    {
       Logger.getLogger().info("GUI" , szRepoName + " update status : success" );
       // The component receives the controller's remote version list for this repository.
       objCustomComponent.fnUpdateAction_Success(objController.fnGetRemoteVersionList(szRepoName));
       if ( multipleCheckoutActionWorker != null )
       {
           this.multipleCheckoutActionWorker.doAutoCheckOutOperation(objCustomComponent);
       }           
    }
}
