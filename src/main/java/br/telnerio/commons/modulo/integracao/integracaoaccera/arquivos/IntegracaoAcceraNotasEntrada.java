package br.telnerio.commons.modulo.integracao.integracaoaccera.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.enuns.TipoData;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.NotaFiscalEntradaAccera;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class IntegracaoAcceraNotasEntrada extends IntegracaoAcceraBase {

    private Filial      matriz;
    private LocalDate   dataInicial;
    private LocalDate   dataFinal;

    /**
     * <b>cria a instancia da classe {@link IntegracaoAcceraNotasEntrada}.</b>
     */
    public IntegracaoAcceraNotasEntrada(Filial matriz, LocalDate dataInicial,
                                        LocalDate dataFinal) {
        this.matriz         = matriz;
        this.dataInicial    = dataInicial;
        this.dataFinal      = dataFinal;
    }

    /** {@inheritDoc} */
    @Override
    public String getPrefixoArqquivo() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    /** {@inheritDoc} */
    @Override
    public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException {
        List<NotaFiscalEntradaAccera> lista         = null;

        //Verifica se a datas iniciais e finais vieram null e ajusta.
        if (dataInicial == null) {
            dataInicial   = DataHoraFactory.getData().minusDays(30);
        }

        if (dataFinal == null) {
            dataFinal     = DataHoraFactory.getData();
        }

        lista = NotaFiscalRN.getInstance().buscarListaNFEntradaIntegracaoAccera(dataInicial, dataFinal);

        ArquivoRemessaIntegracao arquivo = null;

        if (!lista.isEmpty()) {
            // Pega a data inicial no primeiro item da lista do relatório
            LocalDate dataRecebimentoInicial = lista.get(0).getDataRecebimento();
            // Pega a data final na ultima linha do relatorio; caso a lista tenha um unico item a data sera a mesma.
            LocalDate dataRecebimentoFinal   = lista.get(lista.size() - 1).getDataRecebimento();

            arquivo = new ArquivoRemessaIntegracao();

            arquivo.add(getRegistroCabecalhoComFilialDataIncialFinal(XorStringDecoderB.decryptWithFixedKey(""), matriz, dataRecebimentoInicial, dataRecebimentoFinal));

            Iterator it = lista.iterator();

            while (it.hasNext()) {
                NotaFiscalEntradaAccera notaFiscalEntradaAccera = (NotaFiscalEntradaAccera) it.next();

                arquivo.add( getRegistro(notaFiscalEntradaAccera) );
            }

            arquivo.add(getRegistroRodape());
        }

        return arquivo;
    }

    /**
     * Monta o registro do arquivo para integração.
     * @param notaFiscalEntradaAccera nf de entrada para montar o registro.
     * @return {@link Registro} registro
     */
    private Registro getRegistro(NotaFiscalEntradaAccera notaFiscalEntradaAccera) {
        Registro registro = getRegistroValor(XorStringDecoderB.decryptWithFixedKey(""));

        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, "", 18);

        //NF - 50
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, notaFiscalEntradaAccera.getNumeroNF(), 50);

        //AÇÃO - 1
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, notaFiscalEntradaAccera.getAcao(), 1);

        //VALOR (multiplicado por 100 para levar as casas decimais) - 15
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.formataNumero(notaFiscalEntradaAccera.getValor().multiply(new BigDecimal(100)), XorStringDecoderB.decryptWithFixedKey("")), 15);

        //QUANTIDADE (multiplicada por 1000 para levar as casas decimais) - 15
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.formataNumero(notaFiscalEntradaAccera.getQuantidade().multiply(new BigDecimal(1000)), XorStringDecoderB.decryptWithFixedKey("")), 15);

        //DATA RECEBIMENTO (Data) - 8
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, notaFiscalEntradaAccera.getDataRecebimento(), TipoData.AAAAMMDD, 8);

        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, notaFiscalEntradaAccera.getDataEntradaEstoque(), TipoData.AAAAMMDD, 8);


        return registro;
    }
}
