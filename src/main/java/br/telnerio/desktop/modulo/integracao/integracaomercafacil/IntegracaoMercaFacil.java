/*
 * Export configuration for the MercaFacil integration. verificaGeracaoIntegracao must run first:
 * it requires a query URL and fixes the date range that exportarArquivos uses. exportarArquivos
 * then stores both URLs and the export path as properties, generates files for each company with
 * MercaFacil branches, and shows a summary with one line per company.
 */
package br.telnerio.desktop.modulo.integracao.integracaomercafacil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.regranegocio.IntegracaoMercaFacilRN;
import br.telnerio.desktop.modulo.integracao.IntegracaoConfiguracao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.StringDecoder;

public class IntegracaoMercaFacil implements IntegracaoConfiguracao {

    private IntegracaoMercaFacilView view;
    /**
     * Both dates stay null until verificaGeracaoIntegracao sets them.
     */
    private LocalDate dataUltimaSinc;
    private LocalDate dataLimiteSinc;

    @Override
    public String getTitulo() {
        return StringDecoder.decode("");
    }

    @Override
    public IntegracaoMercaFacilView getView() {
        if (view == null) {
            view = new IntegracaoMercaFacilView();
        }
        return view;
    }

    @Override
    public void verificaGeracaoIntegracao() throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(getView().getTxtUrlConsulta().getText())) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        // Blank dates get defaults: the start falls back to a fixed early date and the end to
        // yesterday. For example, an empty end date on the 10th becomes the 9th.
        dataUltimaSinc = getView().getDataInicial() != null ? getView().getDataInicial() : DataHoraFactory.of(1753, 1, 1);
        dataLimiteSinc = getView().getDataFinal() != null ? getView().getDataFinal() : DataHoraFactory.getData().minusDays(1);
    }

    @Override
    public void exportarArquivos(String caminho) throws UnicoMensagemUsuarioException {
        // The properties are written before any company is looked up, so they are stored even when
        // no company is found and the method throws.
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 434, getView().getTxtUrlConsulta().getText(), true);
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 709, getView().getTxtUrlEnvio().getText(), true);
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 435, caminho, true);

        StringBuilder builder = new StringBuilder();
        Map<Empresa, List<Filial>> empresas;
        if ((empresas = EmpresaRN.getInstance().buscarFiliaisMercafacil()).isEmpty()) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        // The loop's update clause appends a newline after each company, whether it succeeded or
        // failed, so every company gets its own line in the summary.
        for (Iterator iterator = empresas.entrySet().iterator(); iterator.hasNext(); builder.append(Util.newLine())) {
            Map.Entry<Empresa, List<Filial>> entry = (Map.Entry) iterator.next();

            // A false result from gerarIntegracao gives that company a different summary line but
            // does not stop the loop.
            if (IntegracaoMercaFacilRN.getInstance().gerarIntegracao(caminho, entry.getKey(), entry.getValue(), dataUltimaSinc, dataLimiteSinc)) {
                builder.append(StringDecoder.decode("") + entry.getKey().getRazaoSocial() + StringDecoder.decode(""));
            } else {
                builder.append(StringDecoder.decode("") + entry.getKey().getRazaoSocial() + StringDecoder.decode(""));
            }
        }

        MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), StringDecoder.decode("") + Util.newLine() + builder);
    }
}
