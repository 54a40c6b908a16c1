package br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.regranegocio.VendasMercaFacilRN;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.VendaItemAuxMercaFacil;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * <p>Classe criada para preparar e registrar as entidades que devem ser enviadas à tabela de Itens das Vendas do Merca Fácil.</p>
 */
public class IntegracaoMercaFacilVendasItens implements IntegracaoArquivo {

    private List<Filial> filiais;
    private LocalDate dataUltimaSincronizacao;
    private LocalDate dataLimiteSincronizacao;

    public IntegracaoMercaFacilVendasItens(List<Filial> filiais, LocalDate dataUltimaSincronizacao, LocalDate dataLimiteSincronizacao) {
        this.filiais = filiais;
        this.dataUltimaSincronizacao = dataUltimaSincronizacao;
        this.dataLimiteSincronizacao = dataLimiteSincronizacao;
    }

    @Override
    public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException {
        ArquivoRemessaIntegracao arquivo = new ArquivoRemessaIntegracao();

        geraArquivoItens(arquivo);

        return arquivo;
    }

    @Override
    public void importaArquivo() {

    }

    @Override
    public void visualizaArquivo() {

    }

    @Override
    public String getNomeArquivo() {
        return XorStringDecoderB.decode("");
    }

    /**
     * <p>Adiciona um novo registro com base nas funções para montagem de um registro.</p>
     *
     * @param arquivo Arquivo do Merca Fácil em que o registro deve ser montado.
     * @throws UnicoMensagemUsuarioException
     */
    private void geraArquivoItens(ArquivoRemessaIntegracao arquivo) throws UnicoMensagemUsuarioException {
        for(VendaItemAuxMercaFacil vendaItem:  VendasMercaFacilRN.getInstance().buscaItensVendas(filiais, dataUltimaSincronizacao, dataLimiteSincronizacao))
            arquivo.add(getRegistro(vendaItem));
    }

    /**
     * <p>Monta um registro a partir do POJO de vendaItem passado como parâmetro.</p>
     *
     * @param vendaItem POJO de vendaItem que possui os dados a serem gravados no registro.
     * @return Registro com os valores do POJO vendaItem.
     * @throws UnicoMensagemUsuarioException
     */
    private Registro getRegistro(VendaItemAuxMercaFacil vendaItem) throws UnicoMensagemUsuarioException {
        Registro registro = new Registro(XorStringDecoderB.decode(""), "");
        String venda_id;

        int prefixoIdentificador = (vendaItem.getNumeroCaixa() != 0) ? 1 : 2;
        venda_id = prefixoIdentificador + Util.zeroEsquerda(vendaItem.getIdVenda(), 10); // prefixo (1 com caixa, 2 sem caixa) + código da venda

        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, vendaItem.getFilial(), 20);
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, venda_id, 20);//prefixo + codigo venda
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, String.valueOf(vendaItem.getNumeroCaixa()), 20);
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, vendaItem.getProduto(), 20);
        registro.add(XorStringDecoderB.decode(""), 0, 0, vendaItem.getQuantidade(), 6, 4);
        registro.add(XorStringDecoderB.decode(""), 0, 0, vendaItem.getValorUnitario(), 9, 3);
        registro.add(XorStringDecoderB.decode(""), 0, 0, vendaItem.getValorTotal(), 9, 3);
        registro.add(XorStringDecoderB.decode(""), 0, 0, vendaItem.getValorDesconto(), 9, 3);
        registro.add(XorStringDecoderB.decode(""), 0, 0, vendaItem.getValorTotalLiquido(), 9, 3);
        registro.add(XorStringDecoderB.decode(""), 0, 0, vendaItem.getCodigoRepresentante(), 20);

        return registro;
    }
}
