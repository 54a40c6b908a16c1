/*
 * Starts the self-service program by creating a SelfServiceController and calling iniciar on it.
 */
package Sistema.evlarix.selfservice;

import Sistema.evlarix.selfservice.controller.SelfServiceController;

public class SelfServiceMain {

    public static void main(String[] args) {
        new SelfServiceController().iniciar();
    }

}
