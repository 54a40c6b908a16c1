/*
 * Builds the branch file, a single value record describing the head office between a header and a
 * footer from IntegracaoAcceraBase. Unlike the customer and sales files, it runs no query: every
 * field comes from the Filial given to the constructor. A null matriz makes geraRemessa return
 * null, the same signal the other generators use for no data.
 */
package br.telnerio.commons.modulo.integracao.integracaoaccera.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.enuns.TipoData;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/** Arquivo das filiais da integração: os dados cadastrais da filial (matriz) que envia os arquivos. */
public class IntegracaoAcceraFiliais extends IntegracaoAcceraBase {

    /**
     * The only data source for the file. It may be null, and geraRemessa checks for that before
     * any getter is read.
     */
    private final Filial matriz;

    public IntegracaoAcceraFiliais(Filial matriz) {
        this.matriz = matriz;
    }

    @Override
    public String getPrefixoArqquivo() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException {
        // This guard is what protects every matriz getter below from NullPointerException.
        if (matriz == null) {
            return null;
        }
        ArquivoRemessaIntegracao arquivo = new ArquivoRemessaIntegracao();
        arquivo.add(getRegistroCabecalhoComFilialDataCriacao(XorStringDecoderB.decryptWithFixedKey(""), matriz));
        // Exactly one value record is produced, and the order of the add calls fixes the column
        // positions.
        Registro registro = getRegistroValor(XorStringDecoderB.decryptWithFixedKey(""));
        // The record is tagged with the branch code, just as the customer file uses the customer
        // code.
        registro.setSufixoCritica(XorStringDecoderB.decryptWithFixedKey("") + matriz.getCodigo() + XorStringDecoderB.decryptWithFixedKey(""));
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.apenasNumeros(matriz.getCnpj()), 18);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, matriz.getRazaoSocial(), 60, false);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, matriz.getNome(), 60, false);
        // State registration is reduced to digits and allowed 20 positions, and is passed with
        // false like the text columns.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.apenasNumeros(matriz.getInscricaoEstadual()), 20, false);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, matriz.getEstado(), 2, false);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, matriz.getCidade(), 50, false);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, matriz.getBairro(), 50, false);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, matriz.getEndereco(), 60, false);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.apenasNumeros(matriz.getCep()), 8);
        // Telephone digits get 15 positions.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.apenasNumeros(matriz.getTelefone()), 15, false);
        // Generation date ends the record through addSemSeparador, matching the closing field of
        // the other files.
        registro.addSemSeparador(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderB.decryptWithFixedKey("")), 8);
        arquivo.add(registro);
        arquivo.add(getRegistroRodape());
        return arquivo;
    }
}
