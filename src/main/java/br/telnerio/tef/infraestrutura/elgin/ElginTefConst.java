package br.telnerio.tef.infraestrutura.elgin;

/**
 * Classe utilitária contendo as constantes necessárias para o funcionamento correto do TEF Elgin
 */
class ElginTefConst {
    /**
     * Pinpad collection type used for the CPF prompt.
     */
    public static final int COLETA_CPF = 2;
    /**
     * DLL administrative operation codes; these differ from the menu values in ElginTefAdmView.
     */
    public static final int ESTORNO = 1;
    public static final int REIMPRESSAO = 3;
    public static final int EXTRATO = 4;
    public static final String TPC_PARCELA = "transacao_parcela";

    private ElginTefConst() {
        //Construtor privado
    }
}
