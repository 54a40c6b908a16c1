/*
 * Builds the PAF-NFC-e DAV control file: three identification lines for the filial, the developer
 * and the system, one line per DAV returned by the query, and a totalling line with the DAV count.
 * Developer and system data come from DadosPafEcf constants, the filial comes from FilialRN by the
 * session's id, and the request chooses between open DAVs and DAVs without an electronic fiscal
 * document. Once the text is written in UTF-8, the method returns either the helper's no-data file
 * or the XML built from the filial and the requested architecture.
 */
package evdemex.geracaoarquivo.pafnfce;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import Requisitos.DadosPafEcf;

import evdemex.dto.pdv.paf.ControleDavRequest;
import evdemex.helper.ExportarHelper;

import unnamed.XorStringDecoderB;

/**
 * Arquivo de controle dos DAV do PAF-NFC-e: os DAV em aberto ou os DAV ainda não associados a um documento fiscal
 * eletrônico, com a identificação do estabelecimento e do PAF.
 */
public class ControleDavHelper extends ExportarHelper {

    private final ControleDavRequest request;

    public ControleDavHelper(ControleDavRequest request) {
        super(XorStringDecoderB.decryptWithFixedKey(""));
        this.request = request;
    }

    public File gerarArquivo() throws UnicoMensagemUsuarioException {
        this.apagarArquivosAntigos();
        if (this.request.getSessao() == null) {
            // o cliente local entrega a requisição sem sessão: vale a sessão do contexto do PDV
            this.request.setSessao(Contexto.getInstance().getSessao());
        }
        // Relies on the session set just above; getSql later reads the same filial id.
        Filial filial = FilialRN.getInstance().buscarPorId(this.request.getSessao().getIdFilial());
        // Written in UTF-8, unlike the ISO-8859-1 used by the identified-sales file.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.arquivo), StandardCharsets.UTF_8))) {
            this.gerarIdentificacao(writer, filial);
            this.gerarDavs(writer);
            this.gerarTotalizacao(writer);
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
        // Decided only after the writer is closed, once the DAV lines have been counted.
        return !this.temRegistros() ? this.gerarArquivoSemDados() : this.gerarXml(filial, this.request.getArquitetura());
    }

    private void gerarIdentificacao(BufferedWriter writer, Filial filial) throws IOException {
        writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        writer.append(Util.apenasNumeros(filial.getCnpj()));
        writer.append(this.formatar(Util.apenasNumeros(filial.getInscricaoEstadual()), 14));
        writer.append(this.formatar(Util.apenasNumeros(filial.getInscricaoMunicipal()), 14));
        writer.append(this.formatar(filial.getRazaoSocialCompleta().toUpperCase(), 50));
        writer.append("\r\n");

        writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        // Developer and system data come from fixed constants, not from the request.
        writer.append(Util.apenasNumeros(DadosPafEcf.CNPJ_DESENVOLVEDOR));
        writer.append(this.formatar(DadosPafEcf.IE_DESENVOLVEDOR, 14));
        writer.append(this.formatar(DadosPafEcf.IM_DESENVOLVEDOR, 14));
        writer.append(this.formatar(DadosPafEcf.RAZAO_SOCIAL_DESENVOLVEDOR.toUpperCase(), 50));
        writer.append("\r\n");

        writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        writer.append(this.formatar(DadosPafEcf.NOME_SISTEMA.toUpperCase(), 50));
        writer.append(this.formatar(DadosPafEcf.VERSAO, 10));
        writer.append("\r\n");
    }

    private void gerarDavs(BufferedWriter writer) throws IOException {
        try (Sql sql = new Sql(this.getSql())) {
            sql.executaQuery();
            while (sql.next()) {
                writer.append(XorStringDecoderB.decryptWithFixedKey(""));
                // Each DAV line holds the number in 13 positions, the date, a 30-wide text, the
                // amount in 14, a 40-wide text, and a 14-wide identifier through the
                // three-argument formatar, all read by column name.
                writer.append(this.formatar(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), 13));
                writer.append(this.formatar(sql.getDate(XorStringDecoderB.decryptWithFixedKey(""))));
                writer.append(this.formatar(sql.getString(XorStringDecoderB.decryptWithFixedKey("")), 30));
                writer.append(this.formatar(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), 14));
                writer.append(this.formatar(sql.getString(XorStringDecoderB.decryptWithFixedKey("")), 40));
                writer.append(this.formatar(sql.getString(XorStringDecoderB.decryptWithFixedKey("")), 14, true));
                writer.append("\r\n");
                // Incremented per row, so the count stays 0 when the query returns nothing;
                // gerarTotalizacao writes this value.
                ++this.qtdRegistros;
            }
        }
    }

    private void gerarTotalizacao(BufferedWriter writer) throws IOException {
        writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        writer.append(Util.apenasNumeros(DadosPafEcf.CNPJ_DESENVOLVEDOR));
        // The second developer field is written empty here, unlike the IE written in the
        // identification line.
        writer.append(this.formatar("", 14));
        writer.append(this.formatar(this.qtdRegistros, 6, true));
        writer.append("\r\n");
    }

    // DAV em aberto (sem baixa) ou DAV sem documento fiscal eletrônico associado
    private USelect getSql() {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        // Limited to the session's filial id, the same filial shown in the identification lines.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, this.request.getSessao().getIdFilial()));
        // The two modes are exclusive: a request gets either the rows matching 0 or the rows with
        // the IS NULL column, never both.
        if (this.request.isEmAberto()) {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        } else {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        }
        // A single sort column keeps the DAV lines in a repeatable order.
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        return select;
    }
}
