/*
 * Sets a new seller code on every stored item of the operation held in the PdvControl context,
 * saving each item as it goes. It also offers static text helpers. decodeText XORs each character
 * with one of two keys, and four other methods return their argument unchanged.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.RN.IdentificaDadosEntrega;
import Sistema.RN.InicializaImpressoraNaoFiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;

public class AlteraVendedor {

    private PdvControl pc = PdvControl.getPdvControl();

    /**
     * Captured once, when the instance is built, so later changes to the context's operation are
     * not seen by this object.
     */
    Operacao operacao = pc.getOperacaoContexto().getOperacao();

    /**
     * Atualiza o código do vendedor em todos os itens da operação.
     *
     * @param novoVendedor
     */
    public void alterarVendedor(String novoVendedor) {
        // Operação ainda sem id: não há itens gravados a alterar
        if (operacao.getId() == null) {
            return;
        }

        try {
            // The whole loop sits inside one try, so an exception on one item skips the rest,
            // while items saved earlier keep the new seller.
            for (Item item : ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId())) {
                item.setVendedor(novoVendedor);
                ItemRN.getInstance().alterar(item, pc.getSessao());
            }
        } catch (UnicoMensagemUsuarioException ex) {
            pc.erroFatal(InicializaImpressoraNaoFiscal.decodeXorString("")
                    , IdentificaDadosEntrega.decodeXorString("")
                    , ex);
        }
    }

    /**
     * Decodifica o texto do fim para o início, alternando duas chaves XOR.
     *
     * @param texto
     * @return
     */
    public static String decodeText(String texto) {
        int chaveNaoUsada = (3 ^ 5) << 4;
        int tamanho = texto.length();
        char[] decodificado = new char[tamanho];
        // The keys are 24 (3 << 3) and 42 ((5 << 3) ^ 2, since shift binds tighter than XOR).
        int chavePar = 3 << 3;
        int indice = tamanho - 1;
        int chaveImpar = 5 << 3 ^ 2;
        // The walk starts at the last character, so the key a position gets depends on the
        // length's parity. For length 3, indexes 2 and 0 use 42 and index 1 uses 24. An empty
        // string skips the loop and returns empty.
        while (indice >= 0) {
            decodificado[indice] = (char) (texto.charAt(indice) ^ chaveImpar);
            indice--;
            if (indice < 0) {
                break;
            }
            decodificado[indice] = (char) (texto.charAt(indice) ^ chavePar);
            indice--;
        }
        return new String(decodificado);
    }

    /**
     * Each of these four returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodificar(String s) {
        return s;
    }
}
