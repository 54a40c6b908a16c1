/*
 * Shows a delivery receipt screen built from an operation and its delivery groups, and prints that
 * receipt as a management report on the fiscal printer. executa prepares the menu with ESC and
 * option 3. Function 3 runs imprimir, and control code 27 hands control to ComprovanteEntregaAcao.
 * imprimir builds the whole report in one StringBuilder from the receipt held by the view, lets
 * imprimirGrupos add the group list to the same builder, then splits the text into lines and sends
 * them under a report id read from configuration.
 */
package Sistema;

import Sistema.Control.AbstractAcaoFormPanel;
import Sistema.Control.ComprovanteEntregaAcao;
import Sistema.RN.CateriraDigital.ParametrosCarteiraDigital;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.View.ComprovanteEntregaInfoView;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GrupoEntrega;
import br.telnerio.commons.domain.pojo.Operacao;

import java.util.Arrays;
import java.util.List;

import evdemex.pojo.ComprovanteEntrega;

public class ComprovanteEntregaInfoAcao extends AbstractAcaoFormPanel<ComprovanteEntregaInfoView> {

    /**
     * The view owns the receipt data; imprimir later reads it back through
     * getFormPanel().getComprovante(), so this view must be set before printing.
     */
    public ComprovanteEntregaInfoAcao(final Operacao operacao, final java.util.List<GrupoEntrega> grupos) {
        setFormPanel(new ComprovanteEntregaInfoView(operacao, grupos));
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", getClass().getSimpleName());
        // Clears the message area, and the menu is restarted before any option is enabled, so only
        // ESC and option 3 are offered on this screen.
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(VerificaSuprimentoInicial.decodeText(""));
        getPC().getPainelMenu().habilitaOpcao(3, ParametrosCarteiraDigital.decodeObfuscatedString(""));
    }

    @Override
    public void trataRequisicaoFuncao(final int funcao) throws UnicoMensagemUsuarioException {
        // Matches the option 3 enabled in executa; other function numbers are ignored.
        if (funcao == 3) {
            imprimir();
        }
    }

    @Override
    public void trataRequisicaoControle(final int controle) throws UnicoMensagemUsuarioException {
        // 27 is the ASCII ESC code, matching the ESC entry enabled in executa; it leaves this
        // screen by running a new ComprovanteEntregaAcao.
        if (controle == 27) {
            getPC().executaAcao(new ComprovanteEntregaAcao());
        }
    }

    private void imprimir() {
        // The printer's column count drives both the separator rule and the centering of the
        // header lines, so the layout adapts to each printer width.
        int numeroColunas = getPC().getImpressoraFiscal().getNumeroColunas();
        ComprovanteEntrega comprovante = getFormPanel().getComprovante();
        String linha = Util.replicate(VerificaSuprimentoInicial.decodeText(""), numeroColunas);
        StringBuilder strb = new StringBuilder();
        strb.append(Util.padc(ParametrosCarteiraDigital.decodeObfuscatedString(""), numeroColunas)).append(VerificaSuprimentoInicial.decodeText(""));
        strb.append(linha).append(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        strb.append(Util.padc(VerificaSuprimentoInicial.decodeText(""), numeroColunas)).append(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        strb.append(Util.padc(VerificaSuprimentoInicial.decodeText(""), numeroColunas)).append(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        strb.append(Util.padc(VerificaSuprimentoInicial.decodeText(""), numeroColunas)).append(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        strb.append(linha).append(VerificaSuprimentoInicial.decodeText(""));
        strb.append(ParametrosCarteiraDigital.decodeObfuscatedString("")).append(comprovante.getDocumento()).append(VerificaSuprimentoInicial.decodeText(""));
        strb.append(ParametrosCarteiraDigital.decodeObfuscatedString("")).append(comprovante.getPdv()).append(VerificaSuprimentoInicial.decodeText(""));
        // The printed date and time is the current moment at printing, not a value stored in the
        // receipt.
        strb.append(ParametrosCarteiraDigital.decodeObfuscatedString("")).append(Util.formataDataHora(DataHoraFactory.getDataHora(), VerificaSuprimentoInicial.decodeText(""))).append(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        strb.append(VerificaSuprimentoInicial.decodeText("")).append(comprovante.getCliente()).append(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        strb.append(VerificaSuprimentoInicial.decodeText("")).append(comprovante.getFone()).append(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        strb.append(VerificaSuprimentoInicial.decodeText("")).append(comprovante.getEndereco()).append(ParametrosCarteiraDigital.decodeObfuscatedString("")).append(comprovante.getNumero()).append(VerificaSuprimentoInicial.decodeText(""));
        strb.append(ParametrosCarteiraDigital.decodeObfuscatedString("")).append(comprovante.getComplemento()).append(VerificaSuprimentoInicial.decodeText(""));
        strb.append(ParametrosCarteiraDigital.decodeObfuscatedString("")).append(comprovante.getBairro()).append(VerificaSuprimentoInicial.decodeText(""));
        strb.append(ParametrosCarteiraDigital.decodeObfuscatedString("")).append(comprovante.getEmbalador()).append(VerificaSuprimentoInicial.decodeText(""));
        strb.append(ParametrosCarteiraDigital.decodeObfuscatedString("")).append(comprovante.getObservacao()).append(VerificaSuprimentoInicial.decodeText(""));
        strb.append(ParametrosCarteiraDigital.decodeObfuscatedString("")).append(comprovante.getVolumes()).append(VerificaSuprimentoInicial.decodeText(""));
        // Groups are appended to the same builder after the receipt fields, so they end up in the
        // same report.
        imprimirGrupos(strb, linha, comprovante.getGruposEntregas());
        String relId = getPC().getConfiguracao().getString(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        // The full text is cut into separate report lines by splitting on the separator text;
        // String.split treats that separator as a regular expression.
        getPC().getImpressoraFiscalUtil().imprimeRelatorioGerencial(relId, Arrays.asList(strb.toString().split(VerificaSuprimentoInicial.decodeText(""))));
    }

    private void imprimirGrupos(final StringBuilder strb, final String linha, final List<GrupoEntrega> grupos) {
        // All widths start at 0, so an empty group list leaves both widths at 0 and the second
        // loop prints only the rule and header pieces.
        int z = 0, t = 0, x = 0;
        GrupoEntrega g;
        // widest name among even (x) and odd (t) positions, used as column widths
        for (int i = 0; i < grupos.size(); i++) {
            g = grupos.get(i);
            // Each group must have a non-null name, since its length is read here.
            z = g.getNome().length();
            if (i % 2 == 1) {
                if (z > t) {
                    t = z;
                }
            } else if (z > x) {
                x = z;
            }
        }
        strb.append(linha).append(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        strb.append(VerificaSuprimentoInicial.decodeText(""));
        // With names "A", "Bebida", "Frios" at positions 0, 1, 2, the first loop gives x = 5 and t
        // = 6, so positions 0 and 2 are padded to 5 and position 1 to 6. Names with the same index
        // parity therefore line up.
        for (int i = 0; i < grupos.size(); i++) {
            g = grupos.get(i);
            if (i % 2 == 1) {
                // Odd positions get an extra leading piece before the padded name; in both
                // branches, the selected flag chooses between two marker texts.
                strb.append(ParametrosCarteiraDigital.decodeObfuscatedString("")).append(Util.padr(g.getNome(), t)).append(VerificaSuprimentoInicial.decodeText("")).append(g.isSelecionado() ? ParametrosCarteiraDigital.decodeObfuscatedString("") : VerificaSuprimentoInicial.decodeText("")).append(ParametrosCarteiraDigital.decodeObfuscatedString(""));
            } else {
                strb.append(Util.padr(g.getNome(), x)).append(VerificaSuprimentoInicial.decodeText("")).append(g.isSelecionado() ? ParametrosCarteiraDigital.decodeObfuscatedString("") : VerificaSuprimentoInicial.decodeText("")).append(ParametrosCarteiraDigital.decodeObfuscatedString(""));
            }
        }
    }

}
