/*
 * Declares, as a JNA library interface, the native monitoring functions that the point-of-sale
 * code calls. JNA binds each method to the exported native function with the same name, so a
 * method's name, parameter order and parameter types must match the native signature exactly.
 * Every function returns an int status code. How Strings are converted is set by the options map
 * given when the library is loaded, and JNA passes booleans to native code as integers.
 */
package Sistema.Periferico.Monitoramento.Gatecash;

import com.sun.jna.Library;

public interface GCPlug extends Library {

    int GATECASH_InicializaEx(String path, String host, int socket);

    int GATECASH_Finaliza();

    int GATECASH_AbrePdvEx(String nome, String supervisor);

    int GATECASH_FechaPdv();

    int GATECASH_InformaOperador(String operador, String supervisor);

    int GATECASH_Suprimento(String formaPagamento, String supervisor, double valor);

    int GATECASH_Sangria(String bancoNumerario, double valor);

    int GATECASH_Operacao(String descricao, String criacao, double valor);

    int GATECASH_Gaveta(int tipoGaveta);

    int GATECASH_AbreCupom(int tipoCupom);

    int GATECASH_AbreDocumento(String txt);

    int GATECASH_FechaDocumento();

    int GATECASH_FechaDocumentoCod(int codigo);

    int GATECASH_CancelaCupomEx(int codigo);

    int GATECASH_AnulaCupom(int codigo, int tipo);

    int GATECASH_InformaClienteEx(String cpfCnpj, String nome);

    int GATECASH_InformaSupervisor(String supervisor, String senha);

    int GATECASH_DiferencaCupom(double valor);

    /**
     * zpos is the item's counter, which the item cancel and item difference calls reuse to
     * identify the same line. The caller passes true in isUnitario for products that are not
     * weighable.
     */
    int GATECASH_VendeItemEx(int zpos, String codigo, String descricao, double quantidade, double unitario, boolean isUnitario, boolean isObrigatorio);

    int GATECASH_VendeItemFp(int zpos, String codigo, String formaPagamento, double quantidade, double unitario, boolean isUnitario, boolean isObrigatorio);

    int GATECASH_ConsultaProduto(String codigo, String descricao, double unitario);

    int GATECASH_CancelaItem(int item);

    int GATECASH_Multiplica();

    int GATECASH_DiferencaItem(int pos, double valor);

    /**
     * Same as GATECASH_DiferencaItem, plus a text reason that is sent with the adjustment.
     */
    int GATECASH_DiferencaItemEx(int pos, double valor, String reason);

    int GATECASH_FormaPagamento(String formaPagamento, String dados, double valor);

    int GATECASH_CancelaPagamento(String descricao, String formaPagamento, double valor);

}
