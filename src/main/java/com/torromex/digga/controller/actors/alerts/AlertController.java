package com.torromex.digga.controller.actors.alerts;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.digga.model.alerts.entities.Alert;
import com.torromex.digga.model.core.BackPressListener;
import com.torromex.digga.model.core.CoreManager;

/**
 * Родительский контроллер для всех видов уведомлений. Имеет все свойства, необходимые
 * для взаимодействия с контроллером конкретных уведомлений. Сам по себе не имеет визуальной реализации
 */
public abstract class AlertController extends Group implements Disposable, BackPressListener{
    private Alert alert;
    private AlertContainerController rootController;

    /**
     * Создает новый контроллер уведомлений, прикрепляя его к заданному контроллеру
     * для запросов на закрытие уведомления
     */
    protected AlertController(AlertContainerController rootController){
        this.rootController = rootController;
        // Registration happens on construction and is undone only in dispose, so every instance
        // created must be disposed.
        CoreManager.getInstance().getBackPressManager().addBackPressListener(this);
    }

    /**
     * Запрашивает закрытие данного уведомления. Если оно активно,
     * то осуществляется немедленное скрытие, если же нет - то
     * ничего не происходит
     */
    protected void closeRequest() {
        rootController.closeAlert(this);
    }

    /**
     * Метод, вызываемый при попытке установить визуальные свойства
     */
    protected abstract void updateView();

    /**
     * The container calls this once the fade-in ends and the alert accepts touches. By default it
     * does nothing.
     */
    protected void startWork(){

    }

    @Override
    public void dispose() {
        remove();

        CoreManager.getInstance().getBackPressManager().removeBackPressListener(this);
    }

    /**
     * Возвращает текущее уведомление
     */
    protected Alert getAlert(){
        return alert;
    }

    protected AlertContainerController getRootController() {
        return rootController;
    }

    /**
     * Метод, вызываемый при установке нового уведомления
     */
    protected void onAlertSet(){
        updateView();
    }

    /**
     * Этот метод принудительно закрывает уведомление при нажатии Back
     * и возвращает true, то есть событие дальше не обрабатывается
     */
    @Override
    public boolean onBackPressed(){
        // While fading out, the controller is still registered but no longer current, so Back is
        // consumed and closes nothing.
        closeRequest();
        return true;
    }

    void onReadyForWork(){
        startWork();
    }

    /**
     * Внутренний метод, устанавливающий новое уведомление
     */
    void setAlert(Alert newAlert){
        // This is called before the controller is added to a parent, so updateView runs without a
        // stage.
        alert = newAlert;
        onAlertSet();
    }
}
