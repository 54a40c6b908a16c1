/*
 * Exposes a native modem library to Java as static methods for GPRS server and client links, SMS
 * handling and a set of reg-prefixed setters. Nearly every method forwards to the matching
 * function on the shared dfw binding and returns its int code unchanged. Methods that read text
 * first allocate native Memory through the shared darUtil and let the native call fill it. Only
 * when the code is 1 do they pass that memory and the caller's char array to darUtil.swapPointer.
 * The deprecated methods at the end are aliases that delegate to the short-named versions.
 */
package Sistema.JNA.Tellevia;

import com.sun.jna.Memory;

public class MODEM {

    /**
     * Single native binding shared by every method in the class, so all native calls go through
     * this one instance.
     */
    private static TelleviaFrameworkNative dfw = TelleviaFrameworkNative.INSTANCE;
    /**
     * Shared helper that supplies the native buffers and the swapPointer step used by every read
     * method.
     */
    private static TelleviaUtilitario darUtil = new TelleviaUtilitario();

    public static int eConfigurarServidorGprs() {
        return dfw.eConfigurarServidorGprs_MODEM_TelleviaFramework();
    }

    public static int eAtivarServidorGprs() {
        return dfw.eAtivarServidorGprs_MODEM_TelleviaFramework();
    }

    public static int eAguardarConexaoGprs() {
        return dfw.eAguardarConexaoGprs_MODEM_TelleviaFramework();
    }

    public static int eConfigurarClienteGprs() {
        return dfw.eConfigurarClienteGprs_MODEM_TelleviaFramework();
    }

    public static int eRealizarConexaoClienteGprs() {
        return dfw.eRealizarConexaoClienteGprs_MODEM_TelleviaFramework();
    }

    /**
     * The caller's array changes only when the native call returns 1; any other code comes back
     * with the array left as this method found it.
     */
    public static int rReceberDadosGprs(char dados[]) {
        Memory pointref = darUtil.getNewMemory();
        int retorno = dfw.rReceberDadosGprs_MODEM_TelleviaFramework(pointref);

        if (retorno == 1) {
            darUtil.swapPointer(dados, pointref);
        }
        return retorno;
    }

    public static int tEnviarDadosGprs(String dados) {
        return dfw.tEnviarDadosGprs_MODEM_TelleviaFramework(dados);
    }

    public static int eFinalizarConexaoGprs() {
        return dfw.eFinalizarConexaoGprs_MODEM_TelleviaFramework();
    }

    public static int rObterIpConexaoGprs(char ip[]) {
        Memory pointref = darUtil.getNewMemory();
        int retorno = dfw.rObterIpConexaoGprs_MODEM_TelleviaFramework(pointref);

        if (retorno == 1) {
            darUtil.swapPointer(ip, pointref);
        }
        return retorno;
    }

    public static int rObterStatusConexaoGprs() {
        return dfw.rObterStatusConexaoGprs_MODEM_TelleviaFramework();
    }
    // ---------------------------
    // Funções M O D E M S M S Tellevia

    public static int eInicializar() {	
		
        return dfw.eInicializar_MODEM_TelleviaFramework();
    }

    public static int eApagarSms(String indice) {

        return dfw.eApagarSms_MODEM_TelleviaFramework(indice);
    }

    public static int eTrocarBandeja() {

        return dfw.eTrocarBandeja_MODEM_TelleviaFramework();
    }

    public static int rListarSms() {

        return dfw.rListarSms_MODEM_TelleviaFramework();
    }

    public static int rNivelSinalRecebido() {

        return dfw.rNivelSinalRecebido_MODEM_TelleviaFramework();
    }

    public static int rRetornarImei(char imei[]) {

        Memory pointref = darUtil.getNewMemory();
        int retorno = dfw.rRetornarImei_MODEM_TelleviaFramework(pointref);

        if (retorno == 1) {
            darUtil.swapPointer(imei, pointref);
        }
        return retorno;
    }

    /**
     * Five caller arrays are filled from one native call. All five go to swapPointer together, in
     * argument order, only when the result is 1, so a failing code leaves every array untouched by
     * this method.
     */
    public static int rReceberSms(char origem[], char mensagem[], char data[], char hora[], char indice[]) {

        // Buffer requests differ per field: origem, hora and indice ask getNewMemory for 5L,
        // mensagem for 15L, and data uses the no-argument default that the single-value readers
        // use.
        Memory p1 = darUtil.getNewMemory(5L);
        Memory p2 = darUtil.getNewMemory(15L);
        Memory p3 = darUtil.getNewMemory();
        Memory p4 = darUtil.getNewMemory(5L);
        Memory p5 = darUtil.getNewMemory(5L);

        int retorno = dfw.rReceberSms_MODEM_TelleviaFramework(p1, p2, p3, p4, p5);

        if (retorno == 1) {
            darUtil.swapPointer(origem, p1);
            darUtil.swapPointer(mensagem, p2);
            darUtil.swapPointer(data, p3);
            darUtil.swapPointer(hora, p4);
            darUtil.swapPointer(indice, p5);
        }
        return retorno;
    }

    public static int rRetornarOperadora(char operadora[]) {

        Memory pointref = darUtil.getNewMemory();
        int retorno = dfw.rRetornarOperadora_MODEM_TelleviaFramework(pointref);

        if (retorno == 1) {
            darUtil.swapPointer(operadora, pointref);
        }
        return retorno;
    }

    public static int tEnviarSms(String destino, String mensagem) {

        return dfw.tEnviarSms_MODEM_TelleviaFramework(destino, mensagem);
    }

    /**
     * Each reg-prefixed method passes its String to the native setter of the same name and returns
     * that setter's code, with no checking or conversion in Java.
     */
    public static int regLerApagar(String valor) {

        return dfw.regLerApagar_MODEM_TelleviaFramework(valor);
    }

    public static int regPorta(String valor) {

        return dfw.regPorta_MODEM_TelleviaFramework(valor);
    }

    public static int regThread(String valor) {

        return dfw.regThread_MODEM_TelleviaFramework(valor);
    }

    public static int regVelocidade(String valor) {

        return dfw.regVelocidade_MODEM_TelleviaFramework(valor);
    }

    public static int regTempoAlertar(String valor) {

        return dfw.regTempoAlertar_MODEM_TelleviaFramework(valor);
    }

    public static int regCaptionWinAPP(String valor) {

        return dfw.regCaptionWinAPP_MODEM_TelleviaFramework(valor);
    }

    public static int regBandejaInicio(String valor) {

        return dfw.regBandejaInicio_MODEM_TelleviaFramework(valor);
    }

    public static int regPortaTimeOut(String valor) {

        return dfw.regPortaTimeOut_MODEM_TelleviaFramework(valor);
    }

    /**
     * Each deprecated alias delegates to its short counterpart, so changing the short method
     * changes the alias too.
     */
    @Deprecated()
    public static int eInicializar_MODEM_Tellevia() {
        return eInicializar();
    }

    @Deprecated()
    public static int eTrocarBandeja_MODEM_TelleviaFramework() {
        return eTrocarBandeja();
    }

    @Deprecated()
    public static int rListarSms_MODEM_TelleviaFramework() {
        return rListarSms();
    }

    @Deprecated()
    public static int rNivelSinalRecebido_MODEM_TelleviaFramework() {
        return rNivelSinalRecebido();
    }
}
