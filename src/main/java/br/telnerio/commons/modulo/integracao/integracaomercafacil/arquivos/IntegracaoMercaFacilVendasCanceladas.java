/*
 * Builds the file of cancelled sales. geraRemessa asks VendasMercaFacilRN for cancelled-sale
 * identifiers of the stored branches within the two stored dates, then turns each identifier into
 * a one-field numeric record. The constructor's state is read again on every call, and import and
 * visualization do nothing.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.regranegocio.VendasMercaFacilRN;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * <p>Classe criada para preparar e registrar as entidades que devem ser enviadas à tabela de "Vendas Canceladas" no Merca Fácil.</p>
 */
public class IntegracaoMercaFacilVendasCanceladas implements IntegracaoArquivo {

    private List<Filial> filiais;
    /**
     * Both dates are handed unchanged to buscaVendasCanceladas, which alone decides how the window
     * is applied.
     */
    private LocalDate dataUltimaSincronizacao;
    private LocalDate dataLimiteSincronizacao;

    public IntegracaoMercaFacilVendasCanceladas(List<Filial> filiais,
                                                LocalDate dataUltimaSincronizacao,
                                                LocalDate dataLimiteSincronizacao) {
        this.filiais = filiais;
        this.dataUltimaSincronizacao = dataUltimaSincronizacao;
        this.dataLimiteSincronizacao = dataLimiteSincronizacao;
    }

    @Override
    public String getNomeArquivo() {
        return XorStringDecoderB.decode("");
    }

    @Override
    public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException {
        // Created before the query runs, so an empty result yields an empty file, never null.
        ArquivoRemessaIntegracao arquivo = new ArquivoRemessaIntegracao();

        // Each returned identifier produces exactly one record, kept in the order the query
        // returns them.
        for (String vendaCancelada: VendasMercaFacilRN.getInstance().buscaVendasCanceladas(filiais, dataUltimaSincronizacao, dataLimiteSincronizacao)) {
            Registro registro = new Registro(XorStringDecoderB.decode(""), "");
            // The identifier string is passed as-is to addComoNumero, with no prefix added here.
            registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, vendaCancelada, 20);
            arquivo.add(registro);
        }

        return arquivo;
    }

    @Override
    public void importaArquivo() {

    }

    @Override
    public void visualizaArquivo() {

    }
}
