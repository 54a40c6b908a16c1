/*
 * Collects a cancellation justification, either as a choice among the MotivoCancelamentoOperacao
 * records or as free text when there are none. The constructor loads and sorts the records once.
 * leJustificativa prompts the operator, and trataJustificativa reads the reply against the same
 * list, so the menu numbers and the lookup follow one order. The static methods below are string
 * helpers that do not touch that state.
 */
package Sistema.Control;

import Sistema.RN.Operacao.AlteraVendedor;
import Sistema.Util.NumeroSerie;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.MotivoCancelamentoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.MotivoCancelamentoOperacaoRN;

import java.util.Iterator;
import java.util.List;

public class MotivoCancelamentoHelper {

    /**
     * The shared PdvControl is captured when the helper is built and used for all prompts.
     */
    private final PdvControl PC = PdvControl.getPdvControl();
    private List<MotivoCancelamentoOperacao> motivos;

    public MotivoCancelamentoHelper() {
        this.motivos = MotivoCancelamentoOperacaoRN.getInstance().buscarLista();
        if (!Util.collectionNullOrEmpty(motivos)) {
            // Records are sorted by description, so menu entry n is the n-th description
            // alphabetically by String.compareTo.
            motivos.sort((m1, m2) -> m1.getDescricao().compareTo(m2.getDescricao()));
        }
    }

    private String montaMenuMotivos() {
        StringBuilder builder = new StringBuilder();
        int cont = 1;
        Iterator<MotivoCancelamentoOperacao> it = motivos.iterator();
        // cont starts at 1, so menu number n matches motivos index n-1, which trataJustificativa
        // relies on.
        for (MotivoCancelamentoOperacao motivo; it.hasNext(); cont++) {
            motivo = it.next();
            builder.append(cont).append(AlteraVendedor.decodeText("")).append(motivo.getDescricao()).append(NumeroSerie.decodeText(""));
        }
        return builder.toString();
    }

    public void leJustificativa() {
        String titulo = AlteraVendedor.decodeText("");
        if (Util.collectionNullOrEmpty(motivos)) {
            // Without records the operator types free text of up to 50 characters.
            PC.getPainelEntradaSaida().leituraAlfanumerica(NumeroSerie.decodeText(""), 50);
        } else {
            PC.getPainelEntradaSaida().leituraOpcaoMenu(titulo, montaMenuMotivos());
        }
    }

    public String trataJustificativa(String valor) {
        if (Util.collectionNullOrEmpty(motivos)) {
            // With no records, an empty reply re-prompts with an error and returns null. Otherwise
            // the text comes back with accents removed.
            if (Util.stringNullOrEmpty(valor)) {
                PC.getPainelEntradaSaida().retomaLeituraComErro(NumeroSerie.decodeText(""), true);
                return null;
            } else {
                return Util.removerAcentosPdv(valor);
            }
        } else {
            int opcao = Util.string2int(valor);
            // For example, with three sorted records "2" returns the second description, while "0"
            // or "4" shows the menu again and returns null. A null result means the reply was not
            // accepted.
            if (opcao > 0 && opcao <= motivos.size()) {
                return motivos.get(opcao - 1).getDescricao();
            }
            leJustificativa();
            return null;
        }
    }

    /**
     * Walks from the last character to the first, XOR-ing characters with two constant keys in
     * turn, starting with xor3 on the last character.
     */
    public static String decodeXorText(String xorString) {
        int xor1 = (4 << 4 ^ 3);
        int lxorString = xorString.length();
        char[] sb = new char[lxorString];
        int xor2 = (5 << 3 ^ 4);
        int i = lxorString - 1;
        int xor3 = (5 << 4 ^ (2 ^ 5) << 1);
        while (i >= 0) {
            sb[i] = (char) (xorString.charAt(i--) ^ xor3);
            if (i < 0) {
                break;
            }
            sb[i] = (char) (xorString.charAt(i--) ^ xor2);
        }
        return new String(sb);
    }

    /**
     * Returns its argument unchanged, as do the other single-argument helpers below.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodeXorDText(String s) {
        return s;
    }

    public static String decodeXorString(String s) {
        return s;
    }

    public static String decodifica(String s) {
        return s;
    }

    public static String decodificaTexto(String s) {
        return s;
    }

    public static String decodificar(String s) {
        return s;
    }
}
