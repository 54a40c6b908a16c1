/*
 * Builds the header, value and footer records shared by this integration's files and keeps a
 * running count of them. Subclasses call a header method first, which resets the count, then
 * getRegistroValor for each line, then getRegistroRodape. Every record goes through novoRegistro,
 * which counts it and writes the record type as the first field.
 */
package br.telnerio.commons.modulo.integracao.integracaoaccera.arquivos;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.enuns.TipoData;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 * Base dos arquivos da integração Accera: registros delimitados com cabeçalho, valores e rodapé.
 */
public abstract class IntegracaoAcceraBase implements IntegracaoArquivo {

    /**
     * Counts the records built since the last header; because the count is shared, one instance
     * builds only one file at a time.
     */
    private int quantidadeRegistros;

    /**
     * Prefixo do nome do arquivo gerado.
     */
    public abstract String getPrefixoArqquivo();

    @Override
    public String getNomeArquivo() {
        // The name is the prefix, then the current date formatted by a fixed mask, then a fixed
        // ending, recomputed on each call.
        return getPrefixoArqquivo() + Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderB.decryptWithFixedKey(""))
                + XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    public void importaArquivo() {
    }

    @Override
    public void visualizaArquivo() {
    }

    private Registro novoRegistro(String tipoRegistro) {
        // The record is counted before any field is added, so the footer includes itself: a
        // header, three values and a footer give 5.
        quantidadeRegistros++;
        Registro registro = new Registro(tipoRegistro, XorStringDecoderB.decryptWithFixedKey(""));
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, tipoRegistro, 1);
        return registro;
    }

    protected Registro getRegistroCabecalhoComFilialDataCriacao(String identificador, Filial filial) {
        // This is the only place the count resets, so each file must start with a header.
        quantidadeRegistros = 0;
        Registro registro = novoRegistro(XorStringDecoderB.decryptWithFixedKey(""));
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, identificador, 30);
        // Punctuation is stripped, so an 18-character formatted CNPJ becomes its 14 digits, within
        // the 18-character width.
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, Util.apenasNumeros(filial.getCnpj()), 18);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, DataHoraFactory.getData(), TipoData.AAAAMMDD, 8);
        return registro;
    }

    protected Registro getRegistroCabecalhoComFilialDataIncialFinal(String identificador, Filial filial, LocalDate dataInicial, LocalDate dataFinal) {
        Registro registro = getRegistroCabecalhoComFilialDataCriacao(identificador, filial);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, dataInicial, TipoData.AAAAMMDD, 8);
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, dataFinal, TipoData.AAAAMMDD, 8);
        return registro;
    }

    protected Registro getRegistroValor(String tipoRegistro) {
        return novoRegistro(tipoRegistro);
    }

    /**
     * Rodapé com o total de linhas do arquivo, incluindo o próprio rodapé.
     */
    protected Registro getRegistroRodape() {
        Registro registro = novoRegistro(XorStringDecoderB.decryptWithFixedKey(""));
        registro.add(XorStringDecoderB.decryptWithFixedKey(""), 0, 0, String.valueOf(quantidadeRegistros), 10);
        return registro;
    }
}
