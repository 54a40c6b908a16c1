/*
 * Runs the scale export as a report window whose only input is the parameter panel from
 * ExportarBalancaView, with the print output panel hidden. executar reads every option from that
 * panel and saves the options as properties in their own committed transaction. It then builds the
 * exporter that matches the chosen scale brand and asks it for the export files. When files come
 * back, it shows any report of items left out, writes the files into the chosen directory and
 * tells the user. gerar is the entry point that runs executar and sends any user-facing exception
 * to the shared error handler.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.regranegocio.balanca.ExportarBalancaFilizolaRN;
import br.telnerio.commons.domain.regranegocio.balanca.ExportarBalancaRN;
import br.telnerio.commons.domain.regranegocio.balanca.ExportarBalancaToledoRN;
import br.telnerio.commons.domain.regranegocio.balanca.ExportarBalancaUranoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.io.File;
import java.time.LocalDate;

import unnamed.XorStringDecoderA;

public class ExportarBalancaTransacao extends JanelaRelatorio2 {

    public static final long serialVersionUID = -8470102493411800981L;

    private ExportarBalancaView exportarBalancaView;

    public ExportarBalancaTransacao() {
        super(null, XorStringDecoderA.decode(""));
        // The window only writes files, so the print output choices are hidden from the user.
        getSaidaImpressaoPanel().setVisible(false);
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() throws UnicoMensagemUsuarioException {
        return getExportarBalancaView();
    }

    /**
     * Created on first use and then reused, so the options the user set stay on the same panel
     * between runs.
     */
    private ExportarBalancaView getExportarBalancaView() {
        if (exportarBalancaView == null) {
            exportarBalancaView = new ExportarBalancaView();
        }
        return exportarBalancaView;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        Sessao sessao = Contexto.getInstance().getSessao();
        String diretorio = getExportarBalancaView().getTxtDiretorio().getText();
        MarcaBalanca marcaBalanca = (MarcaBalanca) getExportarBalancaView().getComboBalanca().getSelectedItem();
        boolean exportaEAN = getExportarBalancaView().getExportaPeloEAN().isSelected();
        boolean exportaNomeEcf = getExportarBalancaView().getExportaNomeEcf().isSelected();
        boolean utilizaPrecoPromocional = getExportarBalancaView().getUtilizaPrecoPromocional().isSelected();
        // The promotion end date goes to the exporters but, unlike the other options, is not saved
        // as a property.
        LocalDate fimPromocao = getExportarBalancaView().getDateComboBoxPromocao().getLocalDate();
        boolean exportaRdc429 = getExportarBalancaView().getExportarInformacaoNutricionalRDC429().isSelected();
        // The settings are saved and committed before the export starts. They therefore stay saved
        // even when the export returns no files or throws. The property ids match the ones
        // ExportarBalancaView reads back for the branch, for example 20 for the directory and 19
        // for the brand id.
        ConnectionSql.inicioTransacao();
        PropriedadeRN.getInstance().setPropriedade(sessao, 20, diretorio);
        PropriedadeRN.getInstance().setPropriedade(sessao, 19, marcaBalanca.getId());
        PropriedadeRN.getInstance().setPropriedade(sessao, 812, exportaEAN);
        PropriedadeRN.getInstance().setPropriedade(sessao, 813, exportaNomeEcf);
        PropriedadeRN.getInstance().setPropriedade(sessao, 814, utilizaPrecoPromocional);
        PropriedadeRN.getInstance().setPropriedade(sessao, 815, exportaRdc429);
        ConnectionSql.commit();
        ExportarBalancaRN exportarBalancaRN;
        ExportarBalancaRN imprimirBalancaRN;
        // Only TOLEDO gets the RDC 429 nutrition flag. FILIZOLA and ELGIN share the Filizola
        // exporter, and every other brand falls through to the Urano exporter. In each branch the
        // same instance serves both for export and for listing what was not exported.
        switch (marcaBalanca) {
            case TOLEDO:
                exportarBalancaRN = new ExportarBalancaToledoRN(sessao, exportaEAN, exportaNomeEcf, utilizaPrecoPromocional, fimPromocao,
                        exportaRdc429
                );
                imprimirBalancaRN = exportarBalancaRN;
                break;
            case FILIZOLA:
            case ELGIN:
                exportarBalancaRN = new ExportarBalancaFilizolaRN(sessao, exportaEAN, exportaNomeEcf, utilizaPrecoPromocional, fimPromocao);
                imprimirBalancaRN = exportarBalancaRN;
                break;
            default:
                exportarBalancaRN = new ExportarBalancaUranoRN(sessao, exportaEAN, exportaNomeEcf, utilizaPrecoPromocional, fimPromocao);
                imprimirBalancaRN = exportarBalancaRN;
                break;
        }
        Remessa remessa;
        // A null remessa means there was nothing to export, so no report, no files and no message
        // are produced.
        if ((remessa = exportarBalancaRN.getArquivos()) != null) {
            Remessa produtoEliminados;
            if ((produtoEliminados = imprimirBalancaRN.imprimirNaoExportados()) != null) {
                JanelaRelatorio.visualizar(produtoEliminados);
            }
            // The files in the remessa's malote are unpacked into the directory typed in the
            // panel.
            remessa.getMalote().extraiArquivos(new File(diretorio));
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        // The result is always null, whether or not files were produced.
        return null;
    }

    @Override
    protected void gerar() {
        try {
            executar();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }
}
