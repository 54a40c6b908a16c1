package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Componentes.WrapLayout;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.Imagens.EvdeMexImagem;
import Sistema.Model.KitComponente;
import Sistema.Util.FontePdv;
import Sistema.evlarix.selfservice.controller.SelfServiceController;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.util.TecladoVirtualUnicoManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JPanel;

/**
 * Painel do menu com suas opções relacionadas. Painel dividido em dois blocos: o bloco da esquerda com as opções gerais e o bloco da direita
 * com as opções especiais.
 */
public class PainelMenu extends RoundedPanel {

	private static final String TXT_SAIR_SISTEMA = "Sair do sistema";

	private PdvControl pdvControl;
	private BotaoMenu[] botoesPanelEsquerdo;
	private int[] acoesPanelEsquerdo;
	private BotaoMenu[] botoesPanelDireito;
	private int[] acoesPanelDireito;
	private boolean isEscHabilitado;
	private Button tecladoVirtual;
	private int largura;
	private int altura = 55;
	private int tamanhoFonte;
	private JPanel panelEsquerdo;
	private int numeroAcaoSairSistema;

	/**
	 * Prepara os componentes do painel
	 * @param contr Controle do sistema
	 */
	public PainelMenu(PdvControl contr) {
		this.pdvControl = contr;
		acoesPanelEsquerdo = new int[27];// Mapeamento de ações do bloco esquerdo
		botoesPanelEsquerdo = new BotaoMenu[27];
		acoesPanelDireito = new int[1];// Mapeamento de ações do bloco direito
		botoesPanelDireito = new BotaoMenu[1];
		calcularTamanhos();
		setLayout(new BorderLayout());

		add(getPanelEsquerdo(), KitComponente.unscrambleText(""));
		add(getPanelDireito(), SelfServiceController.decryptText(""));
	}

	private JPanel getPanelDireito() {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 4));
		panel.setOpaque(false);

		for (int i = 0; i < botoesPanelDireito.length; i++) {
			BotaoMenu but = criarBotao(i);
			but.addActionListener(ae -> {
				BotaoMenu but1 = (BotaoMenu) ae.getSource();
				int acaoTemp = acoesPanelDireito[Util.string2int(but1.getActionCommand())];
				pdvControl.getLog().escreve("FUNCAO  ", acaoTemp, KitComponente.unscrambleText(""), but1.getTitulo());
				executaFuncaoBotaoPressionado(acaoTemp);
			});
			botoesPanelDireito[i] = but;
			panel.add(but);
		}

		return panel;
	}

	private JPanel getPanelEsquerdo() {
		if (panelEsquerdo == null) {
			panelEsquerdo = new JPanel();
			panelEsquerdo.setLayout(new WrapLayout(FlowLayout.LEFT, 4, 4));
			panelEsquerdo.setOpaque(false);
			addTecladoVirtual(panelEsquerdo);

			for (int i = 0; i < botoesPanelEsquerdo.length; i++) {
				BotaoMenu but = criarBotao(i);
				but.addActionListener(ae -> {
					BotaoMenu but1 = (BotaoMenu) ae.getSource();
					int acaoTemp = acoesPanelEsquerdo[Util.string2int(but1.getActionCommand())];
					pdvControl.getLog().escreve("FUNCAO  ", acaoTemp, SelfServiceController.decryptText(""), but1.getTitulo());
					executaFuncaoBotaoPressionado(acaoTemp);
				});
				botoesPanelEsquerdo[i] = but;
				panelEsquerdo.add(but);
			}
		}
		return panelEsquerdo;
	}

	private void addTecladoVirtual(JPanel panelEsquerdo) {
		if (tecladoVirtual == null) {
			tecladoVirtual = new Button();
			tecladoVirtual.setFocusable(false);
			tecladoVirtual.setPreferredSize(new Dimension(largura, altura));

			tecladoVirtual.setIcon(EvdeMexImagem.TECLADO.getImgIcon());
			tecladoVirtual.addActionListener(ae -> {
				TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtual(true, true, false, new Point(100, 100), 40);
			});
		}
		panelEsquerdo.add(tecladoVirtual);
	}

	private BotaoMenu criarBotao(int i) {
		BotaoMenu but = new BotaoMenu();
		but.setPreferredSize(new Dimension(largura, altura));
		but.setMinimumSize(new Dimension(largura, altura));
		but.setFont(FontePdv.derivar(Font.BOLD, tamanhoFonte));
		but.setFocusable(false);
		but.setVisible(false);
		but.setActionCommand(Integer.toString(i));
		return but;
	}

	private void calcularTamanhos() {
		switch (pdvControl.getResolucaoMonitor()) {
			case 1: {
				largura = 75;
				tamanhoFonte = 10;
				break;
			}
			case 2: {
				largura = 85;
				tamanhoFonte = 12;
				break;
			}
			default: {
				largura = 96;
				tamanhoFonte = 13;
			}
		}
	}

	/**
	 * Interface para habilitar/desabilitar todos os botões do bloco esquerdo
	 * @param flag Se valor verdadeiro habilita todos os botões
	 */
	public void setEnabledBotao(boolean flag) {
		for (BotaoMenu botao : botoesPanelEsquerdo) {
			botao.setEnabled(flag);
		}
	}

	/**
	 * Interface saída limpar todos os botões com estado inicial
	 */
	public void iniciaMenu() {
		setVisible(false);
		tecladoVirtual.setVisible(pdvControl.isTecladoVirtualHabilitado());
		for (int i = 0; i < acoesPanelEsquerdo.length && acoesPanelEsquerdo[i] > 0; i++) {
			botoesPanelEsquerdo[i].setVisible(false);
			botoesPanelEsquerdo[i].setTipo(TipoBotaoPdv.NEUTRO);
			acoesPanelEsquerdo[i] = 0;
		}
		for (int i = 0; i < acoesPanelDireito.length && acoesPanelDireito[i] > 0; i++) {
			botoesPanelDireito[i].setVisible(false);
			botoesPanelDireito[i].setTipo(TipoBotaoPdv.NEUTRO);
			acoesPanelDireito[i] = 0;
		}
		isEscHabilitado = false;
		numeroAcaoSairSistema = 0;
	}

	/**
	 * Limpa todos os botões zerando os comportamentos
	 * @param opcoes Lista de opções para serem exibidas sequencialmente no menu
	 */
	public void iniciaMenu(List<OpcaoMenu> opcoes) {
		tecladoVirtual.setVisible(pdvControl.isTecladoVirtualHabilitado());
		panelEsquerdo.removeAll();
		addTecladoVirtual(panelEsquerdo);

		for (int i = 0; i < botoesPanelEsquerdo.length; i++) {
			BotaoMenu botao = criarBotao(i);

			if (i < opcoes.size()) {
				OpcaoMenu opcao = opcoes.get(i);
				botao.setAtalho(opcao.getTecla());
				botao.setTitulo(opcao.getTexto());
				botao.setTipo(opcao.getTipo());
				botao.setVisible(true);
				botao.addActionListener(ae -> {
					BotaoMenu but1 = (BotaoMenu) ae.getSource();
					int acaoTemp = acoesPanelEsquerdo[Util.string2int(but1.getActionCommand())];
					pdvControl.getLog().escreve("FUNCAO  ", acaoTemp, SelfServiceController.decryptText(""), but1.getTitulo());
					executaFuncaoBotaoPressionado(acaoTemp);

				});
				acoesPanelEsquerdo[i] = opcao.getTecla();
			}
			botoesPanelEsquerdo[i] = botao;
			panelEsquerdo.add(botao);
		}

		setVisible(true);
	}

	/**
	 * Habilita e exibe uma opção de menu
	 * @param acao Número da ação corresponde a tecla relacionada à opção
	 * @param texto Texto que deverá ser exibido na opção de menu
	 */
	public void habilitaOpcao(int acao, String texto) {
		habilitaOpcao(acao, texto, TipoBotaoPdv.NEUTRO, true);
	}

	public void habilitaOpcao(int acao, String texto, boolean flag) {
		habilitaOpcao(acao, texto, TipoBotaoPdv.NEUTRO, flag);
	}

	public void habilitaOpcao(int acao, String texto, TipoBotaoPdv tipo) {
		habilitaOpcao(acao, texto, tipo, true);
	}

	/**
	 * Habilita e exibe uma opção de menu com sua cor correspondente
	 * @param acao Número da ação corresponde a tecla relacionada à opção
	 * @param texto Texto que deverá ser exibido na opção de menu
	 * @param tipo Tipo do botão indica visualmente a ação
	 * @param flag Indicação se o botão com opção está sendo habilitada
	 */
	public void habilitaOpcao(int acao, String texto, TipoBotaoPdv tipo, boolean flag) {
		if (acao > 0 && flag) {
			habilita(acao, texto, tipo);
		}
	}

	private void habilita(int acao, String texto, TipoBotaoPdv tipo) {
		if (acao == 1027) {
			isEscHabilitado = true;
		}

		// Primeiro deve encontrar qual o primeiro botao do bloco esquerdo nao utilizado
		int posBut = indexOf(acoesPanelEsquerdo, 0);
		if (posBut > -1 && posBut < botoesPanelEsquerdo.length) {
			// Desloca os botoes para inserir em ordem crescente a nova acao
			int cont = 0;
			while (cont < posBut) {
				if (acao < acoesPanelEsquerdo[cont]) {
					for (int c = posBut; c > cont; c--) {
						acoesPanelEsquerdo[c] = acoesPanelEsquerdo[c - 1];
						botoesPanelEsquerdo[c].setTitulo(botoesPanelEsquerdo[c - 1].getTitulo());
						botoesPanelEsquerdo[c].setTipo(botoesPanelEsquerdo[c - 1].getTipo());
						setAtalhoBotao(botoesPanelEsquerdo[c - 1].getAtalho(), c, botoesPanelEsquerdo);
					}
					botoesPanelEsquerdo[posBut].setVisible(true);
					posBut = cont;
					break;
				}
				cont++;
			}
			acoesPanelEsquerdo[posBut] = acao;
			botoesPanelEsquerdo[posBut].setTitulo(pdvControl.getTradutor().getConversao(texto));
			botoesPanelEsquerdo[posBut].setTipo(tipo);
			botoesPanelEsquerdo[posBut].setVisible(true);
			setAtalhoBotao(acao, posBut, botoesPanelEsquerdo);
			setVisible(true);
		}
		deslocarSairSistemaParaFimDoMenu();
	}

	/** 
	 *  Desloca a opção sair do sistema para o fim do menu.
	 */
	private void deslocarSairSistemaParaFimDoMenu() {
		if (numeroAcaoSairSistema == 0) {
			return;
		}
		int posEncontrada = indexOf(acoesPanelEsquerdo, numeroAcaoSairSistema);
		if (posEncontrada == -1) {
			return;
		}
		int posUltimoBotao = 0;
		for (int c = 0; c < acoesPanelEsquerdo.length && acoesPanelEsquerdo[c] != 0; c++) {
			posUltimoBotao = c;
		}
		if (posUltimoBotao == 0) {
			return;
		}
		for (int c = posEncontrada + 1; c <= posUltimoBotao; c++) {
			int acaoTemp = acoesPanelEsquerdo[c];
			String titulo = botoesPanelEsquerdo[c].getTitulo();
			TipoBotaoPdv tipo = botoesPanelEsquerdo[c].getTipo();
			int atalho = botoesPanelEsquerdo[c].getAtalho();
			acoesPanelEsquerdo[c] = acoesPanelEsquerdo[c - 1];
			botoesPanelEsquerdo[c].setTitulo(botoesPanelEsquerdo[c - 1].getTitulo());
			botoesPanelEsquerdo[c].setTipo(botoesPanelEsquerdo[c - 1].getTipo());
			setAtalhoBotao(botoesPanelEsquerdo[c - 1].getAtalho(), c, botoesPanelEsquerdo);
			acoesPanelEsquerdo[c - 1] = acaoTemp;
			botoesPanelEsquerdo[c - 1].setTitulo(titulo);
			botoesPanelEsquerdo[c - 1].setTipo(tipo);
			setAtalhoBotao(atalho, c - 1, botoesPanelEsquerdo);
		}
	}

	/**
	 * Habilita e exibe uma opção especial de menu
	 * @param acao Número da ação corresponde a tecla relacionada a opção
	 * @param texto Texto que deverá ser exibido na opção de menu
	 */
	public void habilitaOpcaoEspecial(int acao, String texto) {
		habilitaOpcaoEspecial(acao, texto, TipoBotaoPdv.NEGATIVO, true);
	}

	/**
	 * Habilita e exibe uma opção especial de menu
	 * @param acao Número da ação corresponde a tecla relacionada a opção
	 * @param texto Texto que deverá ser exibido na opção de menu
	 * @param tipo Tipo do botão indica visualmente a ação
	 * @param flag Indicação se o botão com opção está sendo habilitada
	 */
	public void habilitaOpcaoEspecial(int acao, String texto, TipoBotaoPdv tipo, boolean flag) {
		if (flag) {
			int posBut = indexOf(acoesPanelDireito, 0);
			if (posBut > -1 && posBut < botoesPanelDireito.length) {
				acoesPanelDireito[posBut] = acao;
				botoesPanelDireito[posBut].setTitulo(pdvControl.getTradutor().getConversao(texto));
				botoesPanelDireito[posBut].setTipo(tipo);
				botoesPanelDireito[posBut].setVisible(true);
				setAtalhoBotao(acao, posBut, botoesPanelDireito);
				setVisible(true);
			}
		}
	}

	private void setAtalhoBotao(int acao, int posBut, BotaoMenu[] opcaoMenu) {
		if (!pdvControl.isSelfCheckout()) {
			opcaoMenu[posBut].setAtalho(acao);
		}
	}

	/**
	 * Opção grava o título de um novo botão alterando a informação do botão
	 * @param acao Número da ação corresponde a tecla relacionada a opção
	 * @param texto Texto que deverá ser exibido na opção de menu
	 */
	public void trocaTextoBotao(int acao, String texto) {
		for (int cont = 0; cont < botoesPanelEsquerdo.length; cont++) {
			if (acoesPanelEsquerdo[cont] == acao) {
				botoesPanelEsquerdo[cont].setTitulo(texto);
				break;
			}
		}
	}

	private boolean isAltF4SairPDV() {
		int parametroAltF4 = pdvControl.getConfiguracao().getInt(KitComponente.unscrambleText(""));
		if (parametroAltF4 == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Habilita opção sair do sistema
	 */
	public void habilitaSairSistema() {
		if (isAltF4SairPDV()) {
			numeroAcaoSairSistema = 16;
		} else {
			numeroAcaoSairSistema = 1027;
		}
		habilita(numeroAcaoSairSistema, TXT_SAIR_SISTEMA, TipoBotaoPdv.NEUTRO);
	}

	/**
	 * Método para verificar se a ação é referente a ação de sair do sistema para fechar o sistema através entrada da tecla corresponde.
	 * @param acao Número da ação corresponde a tecla relacionada a opção
	 * @return Em caso verdadeiro a ação indicada é para finalizar o sistema
	 */
	public boolean isSairSistema(int acao) {
		if (isAltF4SairPDV()) {
			if (acao == 16) {
				return true;
			}
			return false;
		}

		if (acao == KeyEvent.VK_ESCAPE) {
			return true;
		}
		return false;
	}

	public void habilitaESC(String texto) {
		habilita(1027, texto, TipoBotaoPdv.NEUTRO);
	}

	/**
	 * Habilita uma opção de menu através de uma tecla de atalho tecla delete
	 * 
	 * @param texto Texto que deverá ser exibido na opção de menu
	 */
	public void habilitaDEL(String texto) {
		if (pdvControl.getTeclaDelete() > 0) {
			habilita(1127, texto, TipoBotaoPdv.NEUTRO);
		}
	}

	/**
	 * Habilita uma opção de menu através de uma tecla de atalho tecla home
	 * @param texto Texto que deverá ser exibido na opção de menu
	 */
	public void habilitaHOME(String texto) {
		habilita(KeyEvent.VK_HOME, texto, TipoBotaoPdv.NEUTRO);
	}

	/**
	 * Habilita uma opção de menu através de uma tecla de atalho tecla end
	 * @param texto Texto que deverá ser exibido na opção de menu
	 */
	public void habilitaEND(String texto) {
		habilita(KeyEvent.VK_END, texto, TipoBotaoPdv.NEUTRO);
	}

	public boolean isBotaoEscHabilitado() {
		return isEscHabilitado;
	}

	public void teclaPressionada(int tecla) {
		if (indexOf(acoesPanelEsquerdo, tecla) != -1) {
			try {
				pdvControl.requisitaFuncao(tecla);
			} catch (UnicoMensagemUsuarioException e) {
				pdvControl.getLog().escreveErro("TECLADO ", e);
				pdvControl.exibeMensagem(e);
			}
		} else if (indexOf(acoesPanelDireito, tecla) != -1) {
			try {
				pdvControl.requisitaFuncao(tecla);
			} catch (UnicoMensagemUsuarioException e) {
				pdvControl.getLog().escreveErro("TECLADO ", e);
				pdvControl.exibeMensagem(e);
			}
		}
	}

	private void executaFuncaoBotaoPressionado(int acaoTemp) {
		try {
			// Ações a partir de 1000 representam teclas, deslocadas em 1000
			if (acaoTemp < 1000) {
				pdvControl.requisitaFuncao(acaoTemp);
			} else {
				pdvControl.teclaPressionada(acaoTemp - 1000);
			}
		} catch (UnicoMensagemUsuarioException e) {
			pdvControl.getLog().escreveErro("TECLADO ", e);
			pdvControl.exibeMensagem(e);
		}
	}

	private int indexOf(int[] lista, int procura) {
		int rc = -1;
		for (int cont = 0; cont < lista.length; cont++) {
			if (lista[cont] == procura) {
				rc = cont;
				break;
			}
		}
		return rc;
	}

	/**
	 * SelfCheckout, ajusta sua resoluçăo do menu
	 */
	public void configurarSelfCheckout() {
		if (pdvControl.getResolucaoMonitor() == 3 || pdvControl.getResolucaoMonitor() == 0) {
			this.largura = 150;
			this.altura = 110;
			this.tamanhoFonte = 18;
		} else {
			this.largura = 194;
			this.altura = 110;
			this.tamanhoFonte = 18;
		}
		if (pdvControl.isGourmetSelfCheckout()) {
			this.tamanhoFonte = (int) new MetricasGourmetSelfCheckout().getTamanhoFonteMenu();
		}
		Font f = FontePdv.derivar(Font.BOLD, tamanhoFonte);
		Dimension tamanho = new Dimension(largura, altura);
		for (BotaoMenu botaoMenu : botoesPanelEsquerdo) {
			botaoMenu.setPreferredSize(tamanho);
			botaoMenu.setFont(f);
		}
		tamanho = new Dimension(largura, altura);
		for (BotaoMenu botaoMenu : botoesPanelDireito) {
			botaoMenu.setPreferredSize(tamanho);
			botaoMenu.setFont(f);
		}
	}

	/**
	 * Método para retornar a largura do menu
	 * @return Número que corresponde a largura do menu
	 */
	public int getLargura() {
		return this.largura;
	}

	/**
	 * Método para retornar a altura do menu
	 * @return Número que corresponde a altura do menu
	 */
	public int getAltura() {
		return this.altura;
	}

}
