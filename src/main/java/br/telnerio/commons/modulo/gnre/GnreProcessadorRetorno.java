/*
 * Turns the text the GNRE portal returns for a processed batch into a GnreLoteProcessado.
 * processarRetorno walks the lines once and dispatches on the record type. The header sets the
 * protocol, each guia line is parsed by lerGuia and indexed by its sequence number, and each
 * rejection line is attached through adicionarRejeicao to the guia with that number. Every field
 * is cut from its line by campo, using the width tables and index constants declared here.
 */
package br.telnerio.commons.modulo.gnre;

import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GnreGuiaProcessado;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GnreLoteProcessado;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.Produto;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.Rejeicoes;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.SituacaoGnre;
import br.telnerio.commons.core.util.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Le o resultado do processamento de um lote da GNRE versao 1: um texto posicional com um registro por linha,
 * identificado pelo primeiro caractere (0 cabecalho do lote, 1 guia, 2 motivo de rejeicao de uma guia, 9 rodape).
 * Cada guia volta com a sua situacao, os dados de pagamento gerados pelo portal e os motivos de rejeicao.
 */
public class GnreProcessadorRetorno {

    /**
     * Compared with the first character of each line. Any other leading character, including the
     * footer's, is ignored.
     */
    private static final char REGISTRO_CABECALHO = '0';
    private static final char REGISTRO_GUIA = '1';
    private static final char REGISTRO_REJEICAO = '2';

    /** Cabecalho: tipo do registro, tipo e identificacao do contribuinte, protocolo do lote. */
    private static final int[] CABECALHO = {1, 1, 14, 10};
    /**
     * Index into CABECALHO: the protocol starts after 1 + 1 + 14 = 16 characters and takes the
     * next 10.
     */
    private static final int CABECALHO_PROTOCOLO = 3;

    /** Guia: os campos do registro 1, na ordem do leiaute, com os seus tamanhos. */
    private static final int[] GUIA = {
        1,   // 0 tipo do registro
        4,   // 1 sequencial da guia no lote
        1,   // 2 situacao da guia
        2,   // 3 UF favorecida
        6,   // 4 receita
        1,   // 5 tipo de identificacao do emitente
        16,  // 6 identificacao do emitente
        60,  // 7 razao social do emitente
        60,  // 8 endereco do emitente
        50,  // 9 municipio do emitente
        2,   // 10 UF do emitente
        8,   // 11 CEP do emitente
        11,  // 12 telefone do emitente
        1,   // 13 tipo de identificacao do destinatario
        16,  // 14 identificacao do destinatario
        50,  // 15 municipio do destinatario
        255, // 16 produto
        18,  // 17 documento de origem
        30,  // 18 convenio
        300, // 19 informacoes complementares
        8,   // 20 data de vencimento
        8,   // 21 data limite de pagamento
        1,   // 22 periodo de referencia
        6,   // 23 mes e ano de referencia
        3,   // 24 parcela
        15,  // 25 valor principal
        15,  // 26 atualizacao monetaria
        15,  // 27 juros
        15,  // 28 multa
        48,  // 29 representacao numerica do codigo de barras
        44,  // 30 codigo de barras
        1,   // 31 quantidade de impressoes
        16,  // 32 numero de controle
        10,  // 33 identificador da guia
        1,   // 34 guia gerada em contingencia
        126  // 35 reservado
    };
    /**
     * Indices into GUIA must match the field's position in the array, because campo sums the
     * widths before it. GUIA_SITUACAO = 2 starts at 1 + 4 = 5, and GUIA_IDENTIFICADOR = 33 starts
     * at 1087. Changing any width shifts every later field.
     */
    private static final int GUIA_SEQUENCIAL = 1;
    private static final int GUIA_SITUACAO = 2;
    private static final int GUIA_PRODUTO = 16;
    private static final int GUIA_INFORMACOES_COMPLEMENTARES = 19;
    private static final int GUIA_DATA_LIMITE_PAGAMENTO = 21;
    private static final int GUIA_ATUALIZACAO_MONETARIA = 26;
    private static final int GUIA_JUROS = 27;
    private static final int GUIA_MULTA = 28;
    private static final int GUIA_REPRESENTACAO_NUMERICA = 29;
    private static final int GUIA_CODIGO_BARRAS = 30;
    private static final int GUIA_NUMERO_CONTROLE = 32;
    private static final int GUIA_IDENTIFICADOR = 33;
    private static final int GUIA_CONTINGENCIA = 34;
    private static final int GUIA_RESERVADO = 35;

    /** Rejeicao: tipo do registro, sequencial da guia, campo, codigo e descricao do motivo. */
    private static final int[] REJEICAO = {1, 4, 30, 3, 355};
    /**
     * Indices into REJEICAO, whose widths add to 393: the field name starts at 5, the code at 1 +
     * 4 + 30 = 35 and the description at 38.
     */
    private static final int REJEICAO_SEQUENCIAL = 1;
    private static final int REJEICAO_CAMPO = 2;
    private static final int REJEICAO_CODIGO = 3;
    private static final int REJEICAO_DESCRICAO = 4;

    /**
     * One shared instance serves all callers, since the class has only constants and every map and
     * lote is local to processarRetorno.
     */
    private static final GnreProcessadorRetorno INSTANCE = new GnreProcessadorRetorno();

    public static GnreProcessadorRetorno getInstance() {
        return INSTANCE;
    }

    /** Guias (e protocolo) do resultado do lote; um resultado vazio da um lote sem guias. */
    public GnreLoteProcessado processarRetorno(String resultado) {
        GnreLoteProcessado lote = new GnreLoteProcessado();
        // The LinkedHashMap keeps guias in the order their lines arrive, which becomes the order
        // of the returned list. A later line with the same sequence replaces the earlier guia and
        // its rejections but keeps its place.
        Map<String, GnreGuiaProcessado> guiasPorSequencial = new LinkedHashMap<>();
        if (!Util.stringNullOrEmpty(resultado)) {
            // Accepts both LF and CRLF line endings.
            for (String linha : resultado.split("\\r?\\n")) {
                // Skipping empty lines keeps charAt(0) from throwing on them.
                if (linha.isEmpty()) {
                    continue;
                }
                switch (linha.charAt(0)) {
                    case REGISTRO_CABECALHO:
                        lote.setProtocolo(campo(linha, CABECALHO, CABECALHO_PROTOCOLO));
                        break;
                    case REGISTRO_GUIA:
                        guiasPorSequencial.put(campo(linha, GUIA, GUIA_SEQUENCIAL), lerGuia(linha));
                        break;
                    case REGISTRO_REJEICAO:
                        // The sequence is matched as trimmed text, so a rejection must carry the
                        // same digits as its guia line ("0001" does not find "1"). A rejection for
                        // an unknown sequence, or one that comes before its guia line, is dropped.
                        GnreGuiaProcessado guia = guiasPorSequencial.get(campo(linha, REJEICAO, REJEICAO_SEQUENCIAL));
                        if (guia != null) {
                            adicionarRejeicao(guia, linha);
                        }
                        break;
                    default:
                        // rodape e demais registros nao trazem dados das guias
                        break;
                }
            }
        }
        // The values are copied into a new list, so a null or empty resultado gives an empty list,
        // and the protocol is only set when a header line appears.
        lote.setGuiasProcessadas(new ArrayList<>(guiasPorSequencial.values()));
        return lote;
    }

    private GnreGuiaProcessado lerGuia(String linha) {
        GnreGuiaProcessado guia = new GnreGuiaProcessado();
        String identificador = campo(linha, GUIA, GUIA_IDENTIFICADOR);
        // An empty identifier becomes null. A non-numeric one makes Long.valueOf throw
        // NumberFormatException, which ends the whole parse.
        guia.setIdentificadorGuia(Util.stringNullOrEmpty(identificador) ? null : Long.valueOf(identificador));

        SituacaoGnre situacao = new SituacaoGnre();
        String codigoSituacao = campo(linha, GUIA, GUIA_SITUACAO);
        // Same rule as the identifier: an empty code gives null, and non-digits throw
        // NumberFormatException.
        situacao.setCodigo(Util.stringNullOrEmpty(codigoSituacao) ? null : Integer.valueOf(codigoSituacao));
        // The description is a fixed prefix followed by the code as read, even when that code is
        // empty.
        situacao.setDescricao(XorStringDecoderB.decode("") + codigoSituacao);
        guia.setSituacaoGuia(situacao);

        Produto produto = new Produto();
        produto.setDescricao(campo(linha, GUIA, GUIA_PRODUTO));
        guia.setProduto(produto);

        // The remaining values stay as the trimmed text of their fields, with no date or number
        // conversion.
        guia.setInformacoesComplementares(campo(linha, GUIA, GUIA_INFORMACOES_COMPLEMENTARES));
        guia.setDataLimitePagamento(campo(linha, GUIA, GUIA_DATA_LIMITE_PAGAMENTO));
        guia.setAtualizacaoMonetaria(campo(linha, GUIA, GUIA_ATUALIZACAO_MONETARIA));
        guia.setJuros(campo(linha, GUIA, GUIA_JUROS));
        guia.setMulta(campo(linha, GUIA, GUIA_MULTA));
        guia.setRepresentacaoNumerica(campo(linha, GUIA, GUIA_REPRESENTACAO_NUMERICA));
        guia.setCodigoBarras(campo(linha, GUIA, GUIA_CODIGO_BARRAS));
        guia.setNumeroControle(campo(linha, GUIA, GUIA_NUMERO_CONTROLE));
        // Contingency is true only when the one-character flag converts to 1.
        guia.setGuiaGeradaEmContigencia(Util.string2int(campo(linha, GUIA, GUIA_CONTINGENCIA)) == 1);
        guia.setReservado(campo(linha, GUIA, GUIA_RESERVADO));
        // Every guia starts with an empty Rejeicoes and empty text, so adicionarRejeicao has a
        // list to add to and guias without rejections report an empty string.
        guia.setRejeicoes(new Rejeicoes());
        guia.setTextoRejeicao("");
        return guia;
    }

    /** Junta o motivo a guia; o texto de rejeicao da guia reune todos os motivos dela. */
    private void adicionarRejeicao(GnreGuiaProcessado guia, String linha) {
        // Each motive joins the code, the field name and the description, in that order, with one
        // separator.
        String motivo = Util.joinSemVazios(XorStringDecoderB.decode(""),
                campo(linha, REJEICAO, REJEICAO_CODIGO),
                campo(linha, REJEICAO, REJEICAO_CAMPO),
                campo(linha, REJEICAO, REJEICAO_DESCRICAO));
        guia.getRejeicoes().addMotivo(motivo);
        // The text is rebuilt from the full motive list on every call, so after three rejection
        // lines it holds all three joined by the separator.
        guia.setTextoRejeicao(String.join(XorStringDecoderB.decode(""), guia.getRejeicoes().getMotivos()));
    }

    /** O campo de numero indice do registro, sem os brancos; vazio quando a linha termina antes dele. */
    private static String campo(String linha, int[] tamanhos, int indice) {
        // The start offset is the sum of the widths before indice. For REJEICAO_CODIGO that is 1 +
        // 4 + 30 = 35, and the field runs up to 38.
        int inicio = 0;
        for (int i = 0; i < indice; i++) {
            inicio += tamanhos[i];
        }
        // A line shorter than the field's start gives an empty string, and one ending inside the
        // field gives the part it has, so short lines never make substring throw here.
        if (inicio >= linha.length()) {
            return "";
        }
        int fim = Math.min(linha.length(), inicio + tamanhos[indice]);
        return linha.substring(inicio, fim).trim();
    }
}
