/*
 * Writes a fixed-layout text export with five record types, then hands it to the inherited
 * packaging step. gerarArquivo opens the inherited output file as UTF-8 and calls the W1 to W5
 * writers in order: branch, developer, system, one W4 line per database row, and a W5 trailer. The
 * W4 loop increments the inherited qtdRegistros counter that W5 prints. The choice between a
 * no-data file and the XML result comes only after writing ends, so the five calls must keep this
 * order.
 */
package evdemex.geracaoarquivo.pafnfce;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

import evdemex.ParametrosArquivoPaf;
import evdemex.dto.pdv.paf.RegistroPafRequest;
import evdemex.helper.ExportarHelper;

import unnamed.XorStringDecoderB;

public class RequisicaoExternaHelper extends ExportarHelper {
    private RegistroPafRequest request;

    /**
     * Passes a fixed value to the ExportarHelper constructor and keeps the request; nothing is
     * written until gerarArquivo runs.
     */
    public RequisicaoExternaHelper(RegistroPafRequest requisicao) {
        super(XorStringDecoderB.decryptWithFixedKey(""));
        this.request = requisicao;
    }

    @SneakyThrows
    public File gerarArquivo() throws UnicoMensagemUsuarioException {
        this.apagarArquivosAntigos();

        try {
            // The inner try-with-resources closes, and so flushes, the writer before the result is
            // chosen, so the text on disk is complete by then.
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.arquivo), StandardCharsets.UTF_8))) {
                this.gerarRegistroW1(writer);
                this.gerarRegistroW2(writer);
                this.gerarRegistroW3(writer);
                this.gerarRegistroW4(writer);
                this.gerarRegistroW5(writer);
            }
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }

        // With no records, gerarArquivoSemDados is used; otherwise gerarXml gets the session's
        // branch and the request's architecture.
        return !this.temRegistros() ? this.gerarArquivoSemDados() : this.gerarXml(this.request.getSessao().getFilial(), this.request.getArquitetura());
    }

    /**
     * Branch line: loads the Filial by the session's branch id and writes its CNPJ as bare digits
     * with no formatar call. The state and municipal registrations go as digits at 14 positions
     * each, and the upper-cased full name at 50. Every record in this file ends with CRLF.
     */
    private void gerarRegistroW1(BufferedWriter writer) throws IOException {
        Filial filial = FilialRN.getInstance().buscarPorId(this.request.getSessao().getIdFilial());
        writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        writer.append(Util.apenasNumeros(filial.getCnpj()));
        writer.append(this.formatar(Util.apenasNumeros(filial.getInscricaoEstadual()), 14));
        writer.append(this.formatar(Util.apenasNumeros(filial.getInscricaoMunicipal()), 14));
        writer.append(this.formatar(filial.getRazaoSocialCompleta().toUpperCase(), 50));
        writer.append("\r\n");
    }

    /**
     * Developer line, built only from ParametrosArquivoPaf: the CNPJ as given, an empty value at
     * 14 positions, the municipal registration at 14 and the upper-cased name at 50.
     */
    private void gerarRegistroW2(BufferedWriter writer) throws IOException {
        ParametrosArquivoPaf param = this.request.getParam();
        writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        writer.append(param.getCnpjDesenvolvedor());
        writer.append(this.formatar("", 14));
        writer.append(this.formatar(param.getImDesenvolvedor(), 14));
        writer.append(this.formatar(param.getRazaoSocialDesenvolvidor().toUpperCase(), 50));
        writer.append("\r\n");
    }

    private void gerarRegistroW3(BufferedWriter writer) throws IOException {
        ParametrosArquivoPaf param = this.request.getParam();
        writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        writer.append(this.formatar(param.getNomeSistema().toUpperCase(), 50));
        writer.append(this.formatar(param.getVersaoNfce(), 10));
        writer.append("\r\n");
    }

    /**
     * Writes one line per query row and adds one to qtdRegistros for each. With no rows it writes
     * nothing and leaves the counter unchanged.
     */
    @SneakyThrows
    private void gerarRegistroW4(BufferedWriter writer) throws IOException {
        // try-with-resources closes the Sql cursor even if a write fails partway through.
        try (Sql sql = new Sql(this.getSql())) {
            sql.executaQuery();

            while(sql.next()) {
                OrigemRE porId = EnumUtils.getPorId(OrigemRE.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
                // An origin id with no OrigemRE match does not fail; a fixed fallback name is
                // written instead.
                String nome = porId != null ? porId.getDescricao().toUpperCase() : XorStringDecoderB.decryptWithFixedKey("");
                Long numeroCoo;
                Long totalDav;
                BufferedWriter saida;
                // Pré-venda preenche o campo de 10 posições; os demais documentos, o de 13
                if ((TipoDocumentoDAV) EnumUtils.getPorId(TipoDocumentoDAV.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))) == TipoDocumentoDAV.PREVENDA) {
                    numeroCoo = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                    totalDav = 0L;
                } else {
                    totalDav = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                    numeroCoo = 0L;
                }

                writer.append(XorStringDecoderB.decryptWithFixedKey(""));
                writer.append(this.formatar(nome, 20));
                saida = writer;
                saida.append(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                // The integer column uses the three-argument formatar with the flag set, at width
                // 9.
                writer.append(this.formatar(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), 9, true));
                // Only one of totalDav and numeroCoo holds the row's value; the other is written
                // as zero.
                writer.append(this.formatar(totalDav, 13));
                writer.append(this.formatar(numeroCoo, 10));
                writer.append(this.formatar(sql.getString(XorStringDecoderB.decryptWithFixedKey("")), 40));
                writer.append(this.formatar(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), 14));
                writer.append("\r\n");
                ++this.qtdRegistros;
            }

        }
    }

    /**
     * Trailer line: developer CNPJ, an empty 14-position value and the W4 count at 6 positions. It
     * reads qtdRegistros, so it must run after gerarRegistroW4.
     */
    private void gerarRegistroW5(BufferedWriter writer) throws IOException {
        ParametrosArquivoPaf param = this.request.getParam();
        writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        writer.append(param.getCnpjDesenvolvedor());
        writer.append(this.formatar("", 14));
        writer.append(this.formatar(this.qtdRegistros, 6, true));
        writer.append("\r\n");
    }

    /**
     * Builds the W4 query with an ordering and a filter on the session's branch id. Each inclusive
     * date bound is added only when it is set, so a null start or end leaves that side open. With
     * both null, every date for the branch is selected.
     */
    private USelect getSql() {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Ordem(""));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, this.request.getSessao().getIdFilial()));
        if (this.request.getDataInicial() != null) {
            select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, this.request.getDataInicial()));
        }

        if (this.request.getDataFinal() != null) {
            select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, this.request.getDataFinal()));
        }

        return select;
    }
}
