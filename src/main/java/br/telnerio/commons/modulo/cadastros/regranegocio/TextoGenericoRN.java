/*
 * Business rules for generic texts, inherited from TextoGenericoCommonRN. It adds a ready-made
 * HTML e-mail layout, built from the session's branch name, for the user to fill in.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TextoGenericoCommonRN;
import br.telnerio.commons.core.sistema.Sessao;

public class TextoGenericoRN extends TextoGenericoCommonRN {

    public static TextoGenericoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TextoGenericoRN.class);
    }

    /** Modelo HTML basico de e-mail (cabecalho com a empresa da sessao, corpo e rodape) para o usuario editar. */
    public String getModeloHtmlEmail(Sessao sessao) {
        // The company name stays empty when there is no session, branch or branch name, so the
        // template is always produced.
        String empresa = "";
        if (sessao != null && sessao.getFilial() != null && sessao.getFilial().getNome() != null) {
            empresa = sessao.getFilial().getNome();
        }
        // The layout is a single centred table at most 600 pixels wide, with inline styles
        // throughout. The same name appears in both the header and the footer rows.
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n");
        html.append("<html>\n<head>\n<meta charset=\"UTF-8\">\n</head>\n");
        html.append("<body style=\"font-family: Arial, Helvetica, sans-serif; font-size: 14px; color: #333333;\">\n");
        html.append("<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" style=\"max-width: 600px; margin: 0 auto;\">\n");
        html.append("<tr><td style=\"padding: 16px; background-color: #f2f2f2; font-size: 18px; font-weight: bold;\">")
                .append(empresa).append("</td></tr>\n");
        // The body row holds only an empty paragraph for the user's own text.
        html.append("<tr><td style=\"padding: 16px;\">\n<p></p>\n</td></tr>\n");
        html.append("<tr><td style=\"padding: 16px; font-size: 12px; color: #777777;\">").append(empresa)
                .append("</td></tr>\n");
        html.append("</table>\n</body>\n</html>\n");
        return html.toString();
    }
}
