package br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.enuns.TipoData;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.VendaAuxMercaFacil;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * <p>Classe criada para preparar e registrar as entidades que devem ser enviadas à tabela de Vendas do Merca Fácil.</p>
 */
public class IntegracaoMercaFacilVendas implements IntegracaoArquivo {

    private List<VendaAuxMercaFacil> vendas;

    public IntegracaoMercaFacilVendas(List<VendaAuxMercaFacil> vendas) {
        this.vendas = vendas;
    }

    @Override
    public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException{
        ArquivoRemessaIntegracao arquivo = new ArquivoRemessaIntegracao();

        gerarArquivo(arquivo);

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
    private void gerarArquivo(ArquivoRemessaIntegracao arquivo) throws UnicoMensagemUsuarioException {
        for (VendaAuxMercaFacil venda: vendas)
            arquivo.add(getRegistro(venda));
    }

    /**
     * <p>Monta um registro a partir do POJO de venda passado como parâmetro.</p>
     *
     * @param auxMercaFacil POJO de Venda que possui os dados a serem gravados no registro.
     * @return Registro com os valores do POJO Venda.
     * @throws UnicoMensagemUsuarioException
     */
    private Registro getRegistro(VendaAuxMercaFacil auxMercaFacil) throws UnicoMensagemUsuarioException {
        Registro registro = new Registro(XorStringDecoderB.decode(""), "");

        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, auxMercaFacil.getFilial(), 20);

        int prefixoIdentificador = (auxMercaFacil.getNumeroCaixa() == 0) ? 2 : 1;
        String identificadorVenda = prefixoIdentificador + Util.zeroEsquerda(auxMercaFacil.getId(), 10);

        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, identificadorVenda, 20); //prefixo + codigo venda
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, String.valueOf(auxMercaFacil.getNumeroCaixa()), 20);
        registro.add(XorStringDecoderB.decode(""), 0, 0, auxMercaFacil.getDataVenda(), TipoData.DD_MM_AAAA, 10);
        registro.add(XorStringDecoderB.decode(""), 0, 0, auxMercaFacil.getHoraVenda(), TipoData.HH_MM, 5);
        registro.add(XorStringDecoderB.decode(""), 0, 0, auxMercaFacil.getValorTotal(), 9, 2);
        registro.add(XorStringDecoderB.decode(""), 0, 0, auxMercaFacil.getValorDesconto(), 9, 2);
        registro.add(XorStringDecoderB.decode(""), 0, 0, auxMercaFacil.getValorTotalLiquido(), 9, 2);
        registro.add(XorStringDecoderB.decode(""), 0, 0, auxMercaFacil.getCodigoCliente(), 20);

        return registro;
    }
}
