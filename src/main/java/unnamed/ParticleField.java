package unnamed;

import javax.microedition.lcdui.Graphics;

// Particle system — manages a collection of moving particles
public final class ParticleField {

    // Inner class: single particle
    private final class Particle extends ListNode {

        // Particle position and velocity (fixed-point 8-bit)
        public int x;
        public int y;
        public int vx;
        public int vy;

        // Jitter parameters
        public int jitterX;
        public int jitterY;
        public int jitterRange;

        // Previous position (for trail rendering)
        public int prevX;
        public int prevY;

        // Display color
        public int color;

        // Remaining life (negative = until it leaves the field, 0 = dead, >0 = counting down)
        public long life;

        // Render type (1-5)
        public int type;

        // Gravity enabled flag
        public boolean gravityOn;

        // Per-frame randomized jitter
        public boolean randomJitter;

        // Render this particle
        public final void draw(Graphics graphics) {
            if (this.life == 0L) {
                return;
            }
            graphics.setColor(this.color);

            switch (this.type) {
                case 1:
                    if (!simpleDraw) {
                        graphics.drawLine(this.x >> 8, this.y >> 8, this.prevX >> 8, this.prevY >> 8);
                    }
                    break;
                case 2:
                    if (!simpleDraw) {
                        graphics.drawLine(this.x >> 8, this.y >> 8, this.x >> 8, this.y >> 8);
                    } else {
                        graphics.fillRect(this.x >> 8, this.y >> 8, 2, 2);
                    }
                    break;
                case 3:
                    graphics.drawLine(this.x >> 8, this.y >> 8, this.x + this.vx >> 8, this.y + this.vy >> 8);
                    break;
                case 4:
                    graphics.drawLine(this.x >> 8, this.y >> 8, this.x >> 8, this.y >> 8);
                    break;
                case 5:
                    graphics.drawLine(this.x >> 8, this.y >> 8, this.x >> 8, this.y >> 8);
                    break;
            }
        }

        // Step particle (calls move with no acceleration)
        public final void step() {
            move(0, false);
        }

        // Move particle one tick (apply velocity, jitter, gravity, wind)
        public final void move(int gravity, boolean applyGravity) {
            if (this.life == 0L) {
                return;
            }
            this.prevX = this.x;
            this.prevY = this.y;

            this.x += this.vx;
            this.y += this.vy;

            if (this.jitterX > 0) {
                this.x += HttpHelper.nextScaled(this.jitterX << 2) - this.jitterX;
            }

            if (this.jitterY > 0) {
                this.y += HttpHelper.nextScaled(this.jitterY << 2) - this.jitterY;
            }

            if (this.randomJitter) {
                this.jitterX = HttpHelper.nextScaled(this.jitterRange);
                this.jitterY = HttpHelper.nextScaled(this.jitterRange);
            }

            if (applyGravity && this.gravityOn) {
                this.vy += gravity;
            }

            if (windy) {
                this.x += HttpHelper.nextScaled(wind + windSpread) - windSpread;
            }

            if (this.life > 0L) {
                this.life -= 1L;
            }
        }
    }

    // Whether updates apply gravity to the particles
    public boolean applyGravity = true;

    // Gravity added to the vertical velocity per update
    public int gravity = 50;

    // Draw type-2 particles as 2x2 squares and skip type-1 trails
    public boolean simpleDraw = false;

    // Wind simulation enabled
    public boolean windy = false;

    // Wind: the random drift reaches this far to the right
    public int wind = 10;

    // Wind offset subtracted from the random drift
    public int windSpread = 10;

    // Particle list
    private NodeList particles = new NodeList();

    // Current particle count
    public int particleCount = 0;

    // Bounds — minimum X/Y and dimensions (fixed-point)
    private int minX = 0;
    private int minY = 0;
    private int fieldWidth = 0;
    private int fieldHeight = 0;

    // Constructor — set bounds in pixels, convert to 8-bit fixed-point
    public ParticleField(int x, int y, int width, int height) {
        this.minX = x << 8;
        this.minY = y << 8;
        this.fieldWidth = width << 8;
        this.fieldHeight = height << 8;
    }

    // Spawn a new particle at (x, y)
    public final void emit(int x, int y, int variant) {
        Particle particle = new Particle();
        particle.color = 0xFFFFFF;
        particle.x = x;
        particle.y = y;
        particle.type = 4;
        particle.gravityOn = true;
        particle.vx = 0;
        particle.vy = 250;
        particle.jitterX = 50;
        particle.jitterY = 150;
        particle.jitterRange = 150;
        particle.randomJitter = true;
        particle.life = -1L;
        try {
            this.particles.addFirst(particle);
            this.particleCount += 1;
        } catch (Exception e) {}
    }

    // Update all particles, remove dead ones
    public final void update() {
        Particle particle = null;
        if (this.particles.isEmpty()) {
            return;
        }
        try {
            particle = (Particle) this.particles.getFirst();
            Particle previous = null;
            while (particle != null) {
                if (this.applyGravity) {
                    particle.move(this.gravity, this.applyGravity);
                } else {
                    particle.step();
                }
                switch (particle.type) {
                    case 4:
                    case 3:
                        if (particle.life < 0L && (particle.x > this.minX + this.fieldWidth || particle.y > this.minY + this.fieldHeight)) {
                            particle.life = 0L;
                        }
                        break;
                    default:
                        if (particle.life < 0L && (particle.x > this.minX + this.fieldWidth || particle.x < this.minX || particle.y > this.minY + this.fieldHeight || particle.y < this.minY)) {
                            particle.life = 0L;
                        }
                        break;
                }
                previous = particle;
                particle = (Particle) this.particles.getNext(particle);
                if (previous.life == 0L) {
                    this.particles.remove(previous);
                    this.particleCount -= 1;
                }
            }
        } catch (Exception e) {}
    }

    // Render all particles within visible bounds
    public final void render(Graphics graphics) {
        Particle particle = null;
        int i = this.minX + this.fieldWidth;
        int j = this.minY + this.fieldHeight;
        if (this.particles.isEmpty()) {
            return;
        }
        try {
            particle = (Particle) this.particles.getFirst();
            while (particle != null) {
                if ((particle.x < i) && (particle.x > this.minX) && (particle.y < j) && (particle.y > this.minY)) {
                    particle.draw(graphics);
                }
                particle = (Particle) this.particles.getNext(particle);
            }
        } catch (Exception e) {}
    }
}
